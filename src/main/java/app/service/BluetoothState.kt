/*
 * Maps adapter state integers to named states whose strings are what the channels send to Flutter.
 * fromNativeState never yields UNAVAILABLE or UNAUTHORIZED; callers set those themselves.
 */
package app.service

import android.bluetooth.BluetoothAdapter

enum class BluetoothState(val value: String) {
    OFF("OFF"),
    ON("ON"),
    TURNING_OFF("TURNING_OFF"),
    TURNING_ON("TURNING_ON"),
    UNAVAILABLE("UNAVAILABLE"),
    UNKNOWN("UNKNOWN"),
    UNAUTHORIZED("UNAUTHORIZED");

    companion object {
        fun fromNativeState(nativeState: Int) = when (nativeState) {
            BluetoothAdapter.STATE_OFF -> OFF
            BluetoothAdapter.STATE_ON -> ON
            BluetoothAdapter.STATE_TURNING_OFF -> TURNING_OFF
            BluetoothAdapter.STATE_TURNING_ON -> TURNING_ON
            else -> UNKNOWN
        }
    }
}
