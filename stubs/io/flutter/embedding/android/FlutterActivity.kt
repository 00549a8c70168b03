// Stand-in for Flutter's embedding (io.flutter.*): the host's part only. onCreate makes the messenger
// and has the app's GeneratedPluginRegistrant, found by name as Flutter finds it, register the plugins;
// the activity is their registry and registrar. onDestroy tells the view-destroy listeners.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterNativeView

open class FlutterActivity : Activity(), PluginRegistry, PluginRegistry.Registrar {
    private lateinit var messenger: BinaryMessenger
    private val viewDestroyListeners = ArrayList<PluginRegistry.ViewDestroyListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messenger = BinaryMessenger()
        Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            .getMethod("registerWith", PluginRegistry::class.java)
            .invoke(null, this)
    }

    override fun onDestroy() {
        val view = FlutterNativeView()
        viewDestroyListeners.forEach { it.onViewDestroy(view) }
        super.onDestroy()
    }

    /**
     * Here every key, even a repeated one, gives this same activity, whereas Flutter's plugin
     * registry throws for a key already in use.
     */
    override fun registrarFor(pluginKey: String) = this

    override fun activity() = this

    override fun messenger() = messenger

    override fun addViewDestroyListener(listener: PluginRegistry.ViewDestroyListener) {
        viewDestroyListeners += listener
    }
}
