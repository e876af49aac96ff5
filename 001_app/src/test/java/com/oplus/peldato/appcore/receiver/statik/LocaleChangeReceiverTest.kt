package com.oplus.peldato.appcore.receiver.statik

import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventTopic

/** The manifest's locale receiver hands a locale change to the program's system event bus. */
@RunWith(RobolectricTestRunner::class)
class LocaleChangeReceiverTest {

    private val posted = mutableListOf<SysEvent>()

    private val bus = object : StateCallback {
        override fun addConnectionListener(listener: ConnectionListener) {}
        override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        override fun onError(event: SysEvent) { posted += event }
        override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
    }

    @Test
    fun aLocaleChangeIsPostedAndOtherIntentsAreNot() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<StateCallback> { bus } }))
        val context = RuntimeEnvironment.getApplication()

        context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        LocaleChangeReceiver().onReceive(context, Intent(Intent.ACTION_TIMEZONE_CHANGED))
        LocaleChangeReceiver().onReceive(context, null)

        assertEquals(listOf(SysEvent(SysEventTopic.LocaleChanged, null)), posted)
    }
}
