/*
 * Two extension properties that ask the system afresh on each read: whether the device's location
 * switch is on, and whether this app holds location permission. Nothing is cached or registered,
 * so callers see a change as soon as the system reports it.
 */
package app.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * Example: on API 26 with GPS off and the network provider on, this is true.
 */
@Suppress("DEPRECATION")
val LocationManager.isLocationServiceEnabled: Boolean
    get() = when {
        // From API 28 the single system switch is used. Earlier, either the GPS or the network
        // provider being on counts as enabled.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> isLocationEnabled
        else -> isProviderEnabled(LocationManager.GPS_PROVIDER)
                || isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

/**
 * Each grant is either PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, checked against
 * this context's package.
 */
val Context.hasLocationPermission: Boolean
    get() {
        val coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // Both coarse and fine must be granted, so coarse alone reads as no permission.
        return coarseLocation == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED
    }
