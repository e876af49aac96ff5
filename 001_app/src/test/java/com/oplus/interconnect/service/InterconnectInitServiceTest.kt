package com.oplus.interconnect.service

import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

/**
 * The interconnect process's init service. This host has no NFC (as a phone without it): a start
 * records that tap share is not supported, stops the service and ends its process, where nothing
 * is sharing.
 */
@RunWith(RobolectricTestRunner::class)
class InterconnectInitServiceTest {

    @After
    fun forget() {
        ShadowProcess.clearKilledProcesses()
    }

    @Test
    fun withoutNfcAStartRecordsNoTapShareSupportStopsAndEndsTheProcess() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
        // The process's init provider starts the platform SDK first, as in the :service process.
        context.contentResolver.acquireContentProviderClient(ServiceSdkInitProvider::class.java.name)!!.close()
        Settings.Secure.putInt(context.contentResolver, "settings_nfc_know_state", 1)

        val controller = Robolectric.buildService(InterconnectInitService::class.java).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 10_000
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertEquals(0, Settings.Secure.getInt(context.contentResolver, "settings_nfc_know_state", -1))
        assertEquals(0, Settings.Secure.getInt(context.contentResolver, "nfc_phone_share_support_settings", -1))
        assertEquals(0, Settings.Secure.getInt(context.contentResolver, "touch_interactions_support", -1))
    }
}
