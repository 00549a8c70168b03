/*
 * Answers Bluetooth queries arriving on a Flutter method channel, using the default adapter looked
 * up once when the handler is built. Each method name maps to one branch that reports through the
 * channel result. Unknown names are answered as not implemented.
 */
package app.service

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@Suppress("SpellCheckingInspection")
class BluetoothMethodHandler(
        private val activity: Activity
) : MethodChannel.MethodCallHandler {

    /**
     * Null when the system has no Bluetooth service or the manager has no adapter, and every
     * branch handles that case.
     */
    private val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
            ?.adapter

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {

        "isAvailable" -> adapter
                ?.let { true }
                .let { it ?: false }
                .let(result::success)

        "state" -> adapter
                ?.let {
                    // Reading the state can throw SecurityException, which is reported as
                    // UNAUTHORIZED; a missing adapter becomes UNAVAILABLE just below.
                    try {
                        BluetoothState.fromNativeState(it.state)
                    } catch (e: SecurityException) {
                        BluetoothState.UNAUTHORIZED
                    }
                }
                .let { it ?: BluetoothState.UNAVAILABLE }
                .value
                .let(result::success)

        "isOn" -> adapter
                ?.let(BluetoothAdapter::isEnabled)
                ?.let(result::success)
                .let {
                    // Without an adapter the caller gets an error rather than false, unlike
                    // isAvailable.
                    it ?: result.error(
                            "bluetooth_unavailable",
                            "the device does not have bluetooth",
                            null
                    )
                }

        "enable" -> adapter
                ?.let(BluetoothAdapter::isEnabled)
                .let {
                    when {
                        it == true -> Unit
                        else -> {
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            // Opens the system prompt to turn Bluetooth on and answers success at
                            // once, without waiting for the user's choice.
                            activity.startActivity(enableBtIntent)
                        }
                    }
                }
                .let { result.success(null) }

        else -> result.notImplemented()
    }

}
