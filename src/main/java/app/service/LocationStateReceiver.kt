/*
 * Streams location state to Flutter. Listening registers for location mode and provider
 * broadcasts, and each one recomputes the whole state from the system rather than reading the
 * intent. Cancelling clears the sink and unregisters, and it does nothing when not listening.
 */
package app.service

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

import io.flutter.plugin.common.EventChannel

class LocationStateReceiver(
	private val activity: Activity
) : BroadcastReceiver(), EventChannel.StreamHandler {

	private var eventSink: EventChannel.EventSink? = null

	private val locationManager = activity
		.getSystemService(Context.LOCATION_SERVICE) as LocationManager

	override fun onReceive(context: Context, intent: Intent) {
		when (intent.action) {
			LocationManager.MODE_CHANGED_ACTION
			, LocationManager.PROVIDERS_CHANGED_ACTION -> {
				// A permission change alone sends neither action, so a new DENIED or ON value only
				// arrives with the next location broadcast.
				LocationState.fromSystem(locationManager, activity)
					.value
					.let { eventSink?.success(it) }
			}
		}
	}

	override fun onCancel(arguments: Any?) {
		eventSink ?: return
		eventSink = null
		activity.unregisterReceiver(this)
	}

	override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
		this.eventSink = eventSink
		activity.registerReceiver(this, IntentFilter().apply {
			addAction(LocationManager.MODE_CHANGED_ACTION)
			addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
		})
	}
}
