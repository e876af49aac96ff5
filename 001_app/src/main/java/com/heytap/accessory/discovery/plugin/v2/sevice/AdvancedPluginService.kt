/*
 * Bound service that gives each binding a new AdvancedPluginImpl built on the service context, and
 * logs binds and unbinds. onCreate sets up a HandlerThread whose uncaught exceptions are logged
 * and then rethrown on the main looper.
 */
package com.heytap.accessory.discovery.plugin.v2.sevice

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import applog.AppLog
import logging.Logger2

class AdvancedPluginService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        AppLog.debug(tag, "bind advanced service")
        // Each onBind call builds a new stub, so each one does its own plugin lookup.
        return AdvancedPluginImpl(this)
    }

    override fun onCreate() {
        super.onCreate()
        val thread = HandlerThread(handlerThreadName)
        thread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { t, e -> handleUncaughtException(t, e) }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppLog.debug(tag, "unbind")
        return super.onUnbind(intent)
    }

    companion object {
        private val tag = AdvancedPluginService::class.java.simpleName + " - pluginV2Track"
        private val handlerThreadName = "advanced_plugin_handler_thread"

        /**
         * Logs the error with the worker thread's name, then posts a rethrow to the main looper.
         * The failure then surfaces on the main thread instead of ending with the worker.
         */
        private fun handleUncaughtException(t: Thread, e: Throwable) {
            Logger2.error(tag, "Exception in background thread:" + t.name, e)
            Handler(Looper.getMainLooper()).post { rethrowOnMainThread(e) }
        }

        /**
         * Wraps the original throwable in a RuntimeException, so the cause stays attached.
         */
        private fun rethrowOnMainThread(e: Throwable): Nothing =
            throw RuntimeException(e)
    }
}
