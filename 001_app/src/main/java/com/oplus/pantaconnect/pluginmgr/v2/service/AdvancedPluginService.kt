/*
 * An Android service that hands out the advanced plugin binder when bound, returning a new
 * AdvancedPluginImpl that loads the plugin in its constructor; binding and unbinding are only
 * logged.
 */
package com.oplus.pantaconnect.pluginmgr.v2.service

import android.app.Service
import android.content.Intent
import android.os.HandlerThread
import android.os.IBinder
import com.oplus.peldato.pluginmgr.v2.service.BackgroundCrashHandler
import plugin.PrefixedLogger

class AdvancedPluginService: Service() {
    @JvmField val logger = PrefixedLogger("pluginV2Track", "AdvancedPluginService")
    private val handlerThreadName = "advanced_plugin_handler_thread"

    override fun onBind(intent: Intent?): IBinder {
        logger.warn("bind advanced service")
        // A new instance, and with it a new plugin load, is created on every call.
        return AdvancedPluginImpl()
    }

    override fun onCreate() {
        super.onCreate()
        HandlerThread(handlerThreadName).setUncaughtExceptionHandler(BackgroundCrashHandler(this))
    }

    override fun onUnbind(intent: Intent?): Boolean {
        logger.warn("unbind")
        return super.onUnbind(intent)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
