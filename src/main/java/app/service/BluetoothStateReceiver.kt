/*
 * Streams Bluetooth state changes to Flutter. Listening stores the sink and registers for adapter
 * state broadcasts, and each broadcast is turned into a state string and pushed to the sink.
 * Cancelling clears the sink and unregisters.
 */
package app.service

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.flutter.plugin.common.EventChannel

@Suppress("SpellCheckingInspection")
class BluetoothStateReceiver(private val activity: Activity) : BroadcastReceiver(), EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A missing extra reads as ERROR, which fromNativeState turns into UNKNOWN.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            eventSink?.success(BluetoothState.fromNativeState(state).value)
        }
    }

    override fun onCancel(arguments: Any?) {
        // Returns early when not listening, so a repeated cancel does not unregister twice.
        eventSink ?: return
        eventSink = null
        activity.unregisterReceiver(this)
    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
        this.eventSink = eventSink
        activity.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

}
