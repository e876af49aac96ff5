package com.oplus.peldato.connectionservice.senseless

import android.content.Context
import android.content.Intent
import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di2.DisplayDeviceManagerFactory
import app.di3.ServiceContainer
import app.senseless.SenselessStores
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.time.LocalDateTime

/**
 * The daily alarm drops the senseless blacklist's entries that may expire (flag 1) and were added
 * before today, keeps the rest, and has the displayed devices refreshed.
 */
@RunWith(RobolectricTestRunner::class)
class ClearBlackListAlarmReceiverTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private var refreshes = 0
    private val ids = listOf("a10001", "b20002", "c30003")

    @Before
    fun register() {
        saved.putAll(definitions)
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            if (m.name == "refreshDevices") refreshes++ else throw UnsupportedOperationException(m.name)
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { app }
            single<DeviceConnectionAgent> { agent }
            factory<DisplayDeviceManager>(definition = DisplayDeviceManagerFactory.instance)
        }))
    }

    @After
    fun restore() {
        SenselessBlackListApi.impl.getCachedStrings().removeAll(ids)
        SenselessBlackListApi.impl.getCachedBytes().removeAll(listOf(0xa1.toByte(), 0xb2.toByte(), 0xc3.toByte()))
        definitions.clear()
        definitions.putAll(saved)
    }

    @Test
    fun theAlarmClearsOnlyExpiredEntriesAndRefreshesTheDevices() {
        val old = LocalDateTime.now().minusDays(2).toString()
        // As the start loads them from the store: one that may expire and is old, one that may
        // expire but was added now, one old one that never expires.
        val store = SenselessStores.blacklistStore().preferences
        store.edit().putInt("senseless_a10001", 1).putString("senseless_date_a10001", old)
            .putInt("senseless_b20002", 1).putString("senseless_date_b20002", LocalDateTime.now().toString())
            .putInt("senseless_c30003", 0).putString("senseless_date_c30003", old).commit()
        val blacklist = SenselessBlackListApi.impl
        blacklist.getCachedStrings().addAll(ids)
        blacklist.getCachedBytes().addAll(listOf(0xa1.toByte(), 0xb2.toByte(), 0xc3.toByte()))

        ClearBlackListAlarmReceiver().onReceive(app, Intent())

        assertEquals(listOf("b20002", "c30003"), blacklist.getCachedStrings().filter { it in ids })
        assertEquals(listOf(0xb2.toByte(), 0xc3.toByte()), blacklist.getCachedBytes().filter { it in listOf(0xa1.toByte(), 0xb2.toByte(), 0xc3.toByte()) })
        assertEquals(1, refreshes)
    }
}
