package com.oplus.peldato.appcore.receiver.statik

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.content.ContextCompat
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.toggle.ToggleHolder
import config.api.AppConfig2
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.SystemSettingsReader
import settings.SettingsStore
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The manifest's boot receiver: the vendor boot broadcast and the OTA broadcast become system
 * events, and an OTA that was seen once but not yet handled turns the quick-connect switch on.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkBootReceiverTest {

    private val posted = mutableListOf<SysEventTopic>()

    private val bus = object : StateCallback {
        override fun addConnectionListener(listener: ConnectionListener) {}
        override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        override fun onError(event: SysEvent) { posted += event.topic }
        override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
    }

    @Test
    fun bootAndOtaBroadcastsArePostedAndASeenOtaTurnsTheSwitchOn() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { bus }
            single<SettingsStore>(definition = SettingsProvider(this))
            single<SystemSettingsReader> { SystemSettingsReader(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
                if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
            } as AppConfig2) }
            factory<ToggleHolder>(definition = ToggleHolderFactory)
        }))
        val prefs = ContextCompat.createDeviceProtectedStorageContext(context)!!
            .getSharedPreferences("bootParameter", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("otaUpdateForSwitch", true).commit()
        val toggle = ServiceContainer.registry.resolve(ToggleHolder::class.java)
        toggle.setEnabled(false)

        context.sendBroadcast(Intent("oplus.intent.action.BOOT_COMPLETED"))
        context.sendBroadcast(Intent("oplus.intent.action.OPLUS_OTA_UPDATE_SUCCESSED"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(SysEventTopic.BootCompleted, SysEventTopic.OtaUpdated), posted)
        assertEquals(true, toggle.getEnabled().getOrNull())
        assertTrue(prefs.getBoolean("otaUpdateForSwitchNew", false))
    }
}
