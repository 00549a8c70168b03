/*
 * Derives the reported location state. A disabled service takes precedence, so OFF is reported
 * even when permission is also missing.
 */
package app.service

import android.app.Activity
import android.location.LocationManager

enum class LocationState(val value: String) {
    ON("ON"),
    OFF("OFF"),
    DENIED("DENIED");

    companion object {
        fun fromSystem(location: LocationManager, activity: Activity) = when {
            location.isLocationServiceEnabled.not() -> OFF
            activity.hasLocationPermission.not() -> DENIED
            else -> ON
        }
    }

}
