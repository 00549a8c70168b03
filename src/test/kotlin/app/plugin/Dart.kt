/*
 * A Robolectric test helper that acts as the Dart end of the plugin's channels, so it must be
 * built inside a Robolectric test. Building it runs the package's launcher activity through
 * setup(), whose onCreate registers the plugins. After that, handlers are looked up by channel
 * name in the activity's messenger map. call drives a method handler, and listen and cancel drive
 * a stream handler. broadcast and idle run the work queued on the main looper, so receivers have
 * fired before the next assertion.
 */
package app.plugin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Dart side: starts the app from its launcher intent, as Android does, and reaches each
 * channel's handler by the channel's name.
 */
class Dart {
    val controller = RuntimeEnvironment.getApplication().let { app ->
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }
    val activity: Activity get() = controller.get()
    /**
     * The cast requires the launched activity to be a FlutterActivity.
     */
    val handlers get() = (activity as FlutterActivity).messenger().handlers

    /** "bluetooth/state" and the like: the value, the error's code and message, "not implemented" or "no answer". */
    fun call(channelAndMethod: String): Any? {
        // Splitting on "/" gives the channel and the method. Any further parts are ignored, and
        // input with no "/" throws.
        val (channel, method) = channelAndMethod.split("/")
        // The answer stays "no answer" if the handler does not complete the result before
        // onMethodCall returns.
        var answer: Any? = "no answer"
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                answer = "error $errorCode: $errorMessage"
            }
            override fun notImplemented() { answer = "not implemented" }
        }
        (handlers.getValue("service_utils/$channel/methods") as MethodChannel.MethodCallHandler)
            .onMethodCall(MethodCall(method), result)
        return answer
    }

    /**
     * getValue throws NoSuchElementException for a channel that never registered a stream handler.
     */
    private fun stream(channel: String) = handlers.getValue("service_utils/$channel/state") as EventChannel.StreamHandler

    /** Listens to "bluetooth" or "location" state, handing each event on to the sink. */
    fun listen(channel: String, sink: (Any?) -> Unit) = stream(channel).onListen(null, object : EventChannel.EventSink {
        override fun success(event: Any?) = sink(event)
    })

    fun cancel(channel: String) = stream(channel).onCancel(null)

    fun broadcast(intent: Intent) {
        activity.sendBroadcast(intent)
        // Delivery is posted to the main looper, so idling is what makes the receivers run before
        // this returns.
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
