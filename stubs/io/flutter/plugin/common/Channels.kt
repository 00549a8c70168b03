// Stand-in for Flutter's embedding (io.flutter.*), which no registry serves: only the members that the
// app calls. Channels hand their handlers to the messenger, which keeps them by channel name, so that
// the side that plays Dart reaches a handler by its channel's name.
package io.flutter.plugin.common

import android.app.Activity
import io.flutter.view.FlutterNativeView

class BinaryMessenger {
    /**
     * Here this is a public map, whereas Flutter's BinaryMessenger is an interface that exposes no
     * handler map.
     */
    val handlers = HashMap<String, Any>()
}

class MethodCall(val method: String)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler) {
        messenger.handlers[name] = handler
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, eventSink: EventSink)
        fun onCancel(arguments: Any?)
    }

    /**
     * Here there is only success, whereas Flutter's EventSink also has error and endOfStream.
     */
    interface EventSink {
        fun success(event: Any?)
    }
}

interface PluginRegistry {
    fun registrarFor(pluginKey: String): Registrar

    interface Registrar {
        fun activity(): Activity
        fun messenger(): BinaryMessenger
        fun addViewDestroyListener(listener: ViewDestroyListener)
    }

    fun interface ViewDestroyListener {
        fun onViewDestroy(view: FlutterNativeView): Boolean
    }
}
