/*
 * A runnable entry point that prints what the app does rather than asserting anything. It launches
 * the app through Dart, then prints every stream event as it arrives and the answer to each call
 * named in the calls system property. Finally it destroys the activity.
 */
package app.plugin

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, not a test: mvn -B test -Dtest=StartExample -Dcalls="bluetooth/state location/isEnabled"
 * Robolectric starts MainActivity from the launcher intent; this plays the Dart side, listening to both
 * state streams and calling each channel/method in -Dcalls, then destroys the activity.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val dart = Dart()
        println("started ${dart.activity.javaClass.name} with channels ${dart.handlers.keys.sorted()}")
        for (channel in listOf("bluetooth", "location")) {
            dart.listen(channel) { println("service_utils/$channel/state sent $it") }
        }
        // When the property is unset there are no calls. Repeated spaces leave empty pieces, which
        // the filter drops.
        System.getProperty("calls").orEmpty().split(" ").filter(String::isNotEmpty).forEach {
            println("$it -> ${dart.call(it)}")
        }
        dart.controller.destroy()
        println("destroyed")
    }
}
