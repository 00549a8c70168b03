/*
 * Hands the host's registry to ServiceUtilsPlugin under that plugin's key. @JvmStatic makes
 * registerWith a static method, which reflection can invoke without an instance.
 */
package io.flutter.plugins

import io.flutter.plugin.common.PluginRegistry

import app.plugin.ServiceUtilsPlugin

/**
 * Flutter's host finds this class by name and calls registerWith with its plugin registry.
 */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(registry: PluginRegistry) {
        ServiceUtilsPlugin.registerWith(registry.registrarFor("app.plugin.ServiceUtilsPlugin"))
    }
}
