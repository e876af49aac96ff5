/*
 * Registers one exported BroadcastReceiver when a topic is added and unregisters it when a topic
 * is removed; subclasses supply the filter, an optional sender permission and the intent handling.
 * An AtomicBoolean lets each transition happen only once per state change, so a second onAdded
 * while registered does nothing. The Context is resolved lazily on first use.
 */
package com.oplus.peldato.appcore.receiver.dynamic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import app.statussync.DeviceListener

import log2.AppCoreLog

import sysevent.SysEventTopic

import java.util.concurrent.atomic.AtomicBoolean

abstract class EventBroadcastReceiver : DeviceListener {

    private val contextLazy: Lazy<Context> = lazy(ContextProvider)
    private val registered = AtomicBoolean()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppCoreLog.logInfoTagged("EventBroadcastReceiver", "onReceive, action=${intent?.action}")
            // Null intents are skipped; with no Handler given, broadcasts are delivered on the
            // main thread.
            intent?.let(::handleIntent)
        }
    }

    protected open fun getBroadcastPermission(): String? = null

    protected abstract fun createIntentFilter(): IntentFilter

    protected abstract fun handleIntent(intent: Intent)

    public final override fun onAdded(topic: SysEventTopic) {
        if (registered.compareAndSet(false, true)) {
            val permission = getBroadcastPermission()
            if (permission == null) {
                ContextCompat.registerReceiver(contextLazy.value, receiver, createIntentFilter(), ContextCompat.RECEIVER_EXPORTED)
            } else {
                ContextCompat.registerReceiver(contextLazy.value, receiver, createIntentFilter(), getBroadcastPermission(), null, ContextCompat.RECEIVER_EXPORTED)
            }
        }
    }

    public final override fun onRemoved(topic: SysEventTopic) {
        // Only a true-to-false transition unregisters, so an onRemoved before any onAdded never
        // calls unregisterReceiver.
        if (registered.compareAndSet(true, false)) {
            contextLazy.value.unregisterReceiver(receiver)
        }
    }
}
