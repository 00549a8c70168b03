/*
 * Answers location queries from a Flutter method channel using the system location manager and the
 * activity's permission state. "enable" works in two steps: it first asks for coarse and fine
 * location permission if missing, then opens the location settings screen if location is off. It
 * answers success right away, without waiting for either.
 */
package app.service

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import androidx.core.app.ActivityCompat

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LocationMethodHandler(private val activity: Activity) : MethodChannel.MethodCallHandler {

    /**
     * The cast fails if the service is missing, so building the handler throws in that case.
     */
    private val location: LocationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {

        "state" -> LocationState
                .fromSystem(location, activity)
                .value
                .let(result::success)

        "isEnabled" -> location
                .isLocationServiceEnabled
                .let(result::success)

        "enable" -> {
            when {
                activity.hasLocationPermission.not() -> ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ),
                        1
                )
            }

            when {
                location.isLocationServiceEnabled.not() ->  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        .let(activity::startActivity)
                else -> Unit
            }
            result.success(null)
        }

        else -> result.notImplemented()
    }

}
