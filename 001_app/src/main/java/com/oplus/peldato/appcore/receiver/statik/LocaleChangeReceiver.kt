/*
 * Forwards the system locale-changed broadcast as a LocaleChanged SysEvent to the StateCallback
 * resolved from the ServiceContainer registry; every other action is only logged.
 */
package com.oplus.peldato.appcore.receiver.statik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import di.definition.DefinitionException
import app.di3.ServiceContainer
import hotspot.listener.StateCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

class LocaleChangeReceiver: BroadcastReceiver() {
    /**
     * Looked up on the first locale change, not at construction; if the registry has no
     * StateCallback, DefinitionException escapes onReceive.
     */
    private val eventBus = lazy<StateCallback> {
        ServiceContainer.context.registry.find(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        AppCoreLog.logInfoTagged(TAG, "onReceive, action=${intent?.action}")
        when(intent?.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                eventBus.value.onError(SysEvent(SysEventTopic.LocaleChanged, null))
            }
        }
    }

    companion object {
        private const val TAG = "LocaleChangeReceiver"
    }
}
