package com.oplus.peldato.pluginmgr.services

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.plugin.util.SignatureChecker
import bluetooth.filter.PluginDesManager
import com.heytap.accessory.plugin.heymelody.HeyMelodyPlugin
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import install.FilterManager
import install.PluginManager
import java.io.File
import java.lang.reflect.Field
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
import peldato.config.DeviceTargetHolder

/**
 * The isolated plug-in service's binder, asked with a bare scan result: it loads the plug-in at the
 * given path (the bundled HeyMelody APK) and the plug-in hands a near earphone to Melody.
 */
@RunWith(RobolectricTestRunner::class)
class IsolatedServiceTest {
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val savedLazies = mutableListOf<Triple<Any, Field, Any?>>()

    private fun renew(lazy: Any, create: () -> Any) {
        val fresh = lazy(create)
        lazy.javaClass.declaredFields.filter { it.name == "initializer" || it.name == "_value" }.forEach {
            it.isAccessible = true
            savedLazies += Triple(lazy, it, it.get(lazy))
            it.set(lazy, it.get(fresh))
        }
    }

    @After
    fun restore() {
        savedLazies.reversed().forEach { (lazy, field, value) -> field.set(lazy, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aScanResultLoadsThePluginAtThePathAndIsHandedToIt() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceTargetHolder> { DeviceTargetHolder() }
            factory<EventBusRegistry> { EventBusRegistry() }
        }))
        renew(SignatureChecker.lazyInstance) { SignatureChecker() }
        renew(PluginDesManager::class.java.getDeclaredField("instanceLazy").apply { isAccessible = true }.get(null)!!) { PluginDesManager() }
        renew(FilterManager.instance) { FilterManager() }
        renew(PluginV2Manager.instance) { PluginV2Manager() }
        renew(PluginManager.instance) { PluginManager() }
        // The host's copy step puts the bundled APK in the files folder (see PersistServiceTest.installed).
        val apk = File(host.filesDir, "plugins/heymelody.apk").apply { parentFile!!.mkdirs() }
        host.assets.open("plugins/heymelody.apk").use { input -> apk.outputStream().use { input.copyTo(it) } }
        shadowOf(host.packageManager).setPackageArchiveInfo(apk.absolutePath,
            host.packageManager.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_META_DATA))
        // an OPO earphone advertising fast pairing (features bit 0, pairing id 0x98xx)
        val manufacturer = byteArrayOf(0, 0, 0, 0x01, 0x00, 0x12, 0x98.toByte())
        val advertisement = byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), 0x9a.toByte(), 0x07) + manufacturer
        val scan = ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"),
            ScanRecord.parseFromBytes(advertisement), -60, 0L)

        val service = Robolectric.buildService(IsolatedService::class.java).create()
        val binder = IPluginServiceInterface.Stub.asInterface(service.get().onBind(Intent()))

        assertTrue(binder.shouldParseProtocol(scan, apk.absolutePath))
        assertTrue(PluginManager.instance.value.getDiscoveryPlugin(apk.absolutePath) is HeyMelodyPlugin)
        assertEquals("11:22:33:44:55:66",
            shadowOf(host).broadcastIntents.single().getParcelableExtra<ScanResult>("ble_scan_result")!!.device.address)
        service.destroy()
    }
}
