/*
 * Robolectric tests of the service_utils plugin as Dart sees it. Each test launches the app
 * through Dart and sets Bluetooth and location state through Robolectric shadows. It then checks
 * the values, errors and started activities that the channels answer with. startedActions drains
 * the queue of started intents, so each check sees only what the calls since the last check
 * started.
 */
package app.plugin

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter

@RunWith(RobolectricTestRunner::class)
class ServiceUtilsPluginTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly launched activity.
     */
    private val dart = Dart()
    private val activity = dart.activity
    private val adapter = activity.getSystemService(BluetoothManager::class.java)!!.adapter
    private val locationManager = activity.getSystemService(LocationManager::class.java)

    /**
     * This only sets the shadow adapter's state and sends no broadcast, so streams don't see it.
     */
    private fun bluetooth(state: Int) = shadowOf(adapter).setState(state)

    private fun location(enabled: Boolean) {
        shadowOf(locationManager).setLocationEnabled(enabled)
        // Idling runs whatever the change posted to the main looper; the stream test relies on
        // this to receive OFF and DENIED.
        dart.idle()
    }

    private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

    /**
     * A null state sends the intent with no EXTRA_STATE at all.
     */
    private fun stateChanged(state: Int?) = dart.broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .apply { state?.let { putExtra(BluetoothAdapter.EXTRA_STATE, it) } })

    /**
     * nextStartedActivity removes each intent it returns and gives null once the queue is empty,
     * which ends the sequence.
     */
    private fun startedActions() = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    @Test
    fun `the launcher intent starts MainActivity with the plugin's four channels`() {
        assertEquals("eu.sysavik.naviparking.enterprise.MainActivity", activity.javaClass.name)
        assertEquals(
            setOf("service_utils/bluetooth/methods", "service_utils/bluetooth/state",
                "service_utils/location/methods", "service_utils/location/state"),
            dart.handlers.keys
        )
    }

    @Test
    fun `bluetooth answers isAvailable, state and isOn`() {
        bluetooth(BluetoothAdapter.STATE_ON)
        assertEquals(true, dart.call("bluetooth/isAvailable"))
        assertEquals("ON", dart.call("bluetooth/state"))
        assertEquals(true, dart.call("bluetooth/isOn"))
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF)
        // TURNING_OFF counts as not on, so isOn is false during the transition.
        assertEquals("TURNING_OFF", dart.call("bluetooth/state"))
        assertEquals(false, dart.call("bluetooth/isOn"))
        assertEquals("not implemented", dart.call("bluetooth/nothing"))
    }

    @Test
    fun `bluetooth enable asks for the enable screen only when bluetooth is off`() {
        bluetooth(BluetoothAdapter.STATE_ON)
        // enable answers success with null, whether or not it starts anything.
        assertEquals(null, dart.call("bluetooth/enable"))
        assertEquals(listOf<String>(), startedActions())
        bluetooth(BluetoothAdapter.STATE_OFF)
        assertEquals(null, dart.call("bluetooth/enable"))
        assertEquals(listOf(BluetoothAdapter.ACTION_REQUEST_ENABLE), startedActions())
    }

    @Test
    fun `without an adapter bluetooth is unavailable and enable still asks`() {
        // This shadow setting only affects adapters looked up afterwards, so a second Dart is
        // built after it. The field dart already has its adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val dart = Dart()
        assertEquals(false, dart.call("bluetooth/isAvailable"))
        assertEquals("UNAVAILABLE", dart.call("bluetooth/state"))
        // Only isOn reports the missing adapter as an error; isAvailable and state still answer
        // normally.
        assertEquals("error bluetooth_unavailable: the device does not have bluetooth", dart.call("bluetooth/isOn"))
        dart.call("bluetooth/enable")
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(dart.activity).nextStartedActivity.action)
    }

    @Test
    fun `the bluetooth stream sends each state change until it is cancelled`() {
        val events = ArrayList<Any?>()
        dart.listen("bluetooth") { events += it }
        listOf(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_OFF,
            BluetoothAdapter.ERROR, 42, null).forEach(::stateChanged)
        assertEquals(listOf("ON", "TURNING_ON", "OFF", "UNKNOWN", "UNKNOWN", "UNKNOWN"), events)
        dart.cancel("bluetooth")
        // Cancelling must unregister the receiver, leaving none on the application.
        assertEquals(listOf<Any>(), shadowOf(activity.application).registeredReceivers)
        stateChanged(BluetoothAdapter.STATE_ON)
        // The count is still 6, so the broadcast sent after cancelling reached no sink.
        assertEquals(6, events.size)
    }

    @Test
    fun `location state is OFF before DENIED, and ON only with both permissions`() {
        location(false)
        assertEquals("OFF", dart.call("location/state"))
        assertEquals(false, dart.call("location/isEnabled"))
        location(true)
        assertEquals(true, dart.call("location/isEnabled"))
        // With the switch on and no permission the state is DENIED. Earlier, with the switch off,
        // it was OFF, so OFF takes priority.
        assertEquals("DENIED", dart.call("location/state"))
        grant(ACCESS_COARSE_LOCATION)
        // Coarse alone is still DENIED, because both permissions are needed.
        assertEquals("DENIED", dart.call("location/state"))
        grant(ACCESS_FINE_LOCATION)
        assertEquals("ON", dart.call("location/state"))
        location(false)
        assertEquals("OFF", dart.call("location/state"))
        assertEquals("not implemented", dart.call("location/nothing"))
    }

    @Test
    fun `location enable asks for what is missing`() {
        location(false)
        grant(ACCESS_FINE_LOCATION)
        assertEquals(null, dart.call("location/enable"))
        // Location is off and coarse is missing, so both the settings screen and the permission
        // request start, with settings first.
        assertEquals(
            listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS, "android.content.pm.action.REQUEST_PERMISSIONS"),
            startedActions()
        )
        // The request names both permissions, even though fine was already granted.
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        grant(ACCESS_COARSE_LOCATION)
        location(true)
        dart.call("location/enable")
        // With both permissions granted and location on, nothing is started.
        assertEquals(listOf<String>(), startedActions())
    }

    @Test
    fun `the location stream sends the state on mode and provider changes`() {
        val events = ArrayList<Any?>()
        dart.listen("location") { events += it }
        location(false)
        location(true)
        // Granting sends no broadcast, so PROVIDERS_CHANGED is sent by hand for the stream to
        // report ON.
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        dart.broadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        // There are exactly three entries, so listening by itself sent no event here.
        assertEquals(listOf("OFF", "DENIED", "ON"), events)
    }

    @Test
    fun `destroying the view cancels both streams`() {
        val events = ArrayList<Any?>()
        listOf("bluetooth", "location").forEach { dart.listen(it) { event -> events += event } }
        // Destroying runs the view-destroy listeners, which must cancel both streams, so the later
        // changes send nothing.
        dart.controller.destroy()
        stateChanged(BluetoothAdapter.STATE_ON)
        location(false)
        assertEquals(listOf<Any?>(), events)
        // Destroying must also succeed when no stream was ever listened to.
        Dart().controller.destroy() // with streams never listened to
    }
}
