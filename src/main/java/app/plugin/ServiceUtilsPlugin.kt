/*
 * Connects Bluetooth and location services to Flutter through the v1 plugin registrar. Each
 * service gets a method channel for one-off queries and an event channel for state changes. The
 * two state receivers are created once and shared between their event channels and a view-destroy
 * listener. That listener cancels both streams so their broadcast receivers are unregistered when
 * the view goes away. All wiring happens in the constructor.
 */
package app.plugin

import android.app.Activity

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterNativeView

import app.service.BluetoothMethodHandler
import app.service.BluetoothStateReceiver
import app.service.LocationMethodHandler
import app.service.LocationStateReceiver

class ServiceUtilsPlugin(registrar: PluginRegistry.Registrar) {

    private val messenger: BinaryMessenger = registrar.messenger()
    private val activity: Activity = registrar.activity()

    /**
     * Channel names take the form service_utils/<name>/methods, so "bluetooth" gives
     * service_utils/bluetooth/methods; the Dart side must use the same strings.
     */
    private fun registerMethodChannel(name: String, handler: MethodChannel.MethodCallHandler) = MethodChannel(
            messenger,
            "service_utils/$name/methods"
    ).setMethodCallHandler(handler)

    private fun registerEventChannel(name: String, handler: EventChannel.StreamHandler) =
            EventChannel(messenger, "service_utils/$name/state").setStreamHandler(handler)

    init {
        val bluetoothStreamHandler = BluetoothStateReceiver(activity)
        val locationStreamHandler = LocationStateReceiver(activity)

        registrar.addViewDestroyListener { view: FlutterNativeView ->
            onViewDestroyed(bluetoothStreamHandler, locationStreamHandler, view)
        }

        registerMethodChannel("bluetooth", BluetoothMethodHandler(activity))
        registerEventChannel("bluetooth", bluetoothStreamHandler)
        registerMethodChannel("location", LocationMethodHandler(activity))
        registerEventChannel("location", locationStreamHandler)
    }

    companion object {
        private fun onViewDestroyed(
                bluetoothStreamHandler: BluetoothStateReceiver,
                locationStreamHandler: LocationStateReceiver,
                view: FlutterNativeView
        ): Boolean {
            // Both onCancel implementations ignore their argument, so null is enough here.
            bluetoothStreamHandler.onCancel(null)
            locationStreamHandler.onCancel(null)
            return true
        }

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) = ServiceUtilsPlugin(registrar)
    }
}
