package com.heytap.smarthome.scan.plugin

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.plugin.util.SignatureChecker
import bluetooth.filter.PluginDesManager
import com.oplus.pantaconnect.pluginmgr.v2.service.AdvancedPluginService
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import install.FilterManager
import install.PluginManager
import java.io.File
import java.lang.reflect.Field
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceTargetHolder

/**
 * The HeyThings plug-in as the host's advanced plug-in service (the `:heythings` process) loads it: from its APK at
 * the plug-ins folder, by the entry class its v2 ENTER meta-data names, and driven through the service's binder.
 */
@RunWith(RobolectricTestRunner::class)
class HeythingsAdvancedPluginTest {
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val savedLazies = mutableListOf<Triple<Any, Field, Any?>>()

    /** The plug-in host's process-wide singletons are made anew for this test and put back after it. */
    private fun renew(lazy: Any, create: () -> Any) {
        val fresh = lazy(create)
        lazy.javaClass.declaredFields.filter { it.name == "initializer" || it.name == "_value" }.forEach {
            it.isAccessible = true
            savedLazies += Triple(lazy, it, it.get(lazy))
            it.set(lazy, it.get(fresh))
        }
    }

    @Before
    fun setUp() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            // no device config: the default certificate allow-list and no blocked packages
            single<DeviceTargetHolder> { DeviceTargetHolder() }
            // no system event source on this host
            factory<EventBusRegistry> { EventBusRegistry() }
        }))
        renew(SignatureChecker.lazyInstance) { SignatureChecker() }
        renew(PluginDesManager::class.java.getDeclaredField("instanceLazy").apply { isAccessible = true }.get(null)!!) { PluginDesManager() }
        renew(FilterManager.instance) { FilterManager() }
        renew(PluginV2Manager.instance) { PluginV2Manager() }
        renew(PluginManager.instance) { PluginManager() }
    }

    @After
    fun tearDown() {
        savedLazies.reversed().forEach { (lazy, field, value) -> field.set(lazy, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /**
     * The plug-in's APK where the delivered one lies. Robolectric's package manager parses no archive that has no
     * certificates, so it is handed the APK's manifest: the v2 entry class, plug-in type 0.
     */
    private fun delivered(): File {
        val apk = File(PluginPaths.heythingsApkPath).apply { parentFile!!.mkdirs(); setWritable(true); writeBytes(ByteArray(0)) }
        shadowOf(host.packageManager).setPackageArchiveInfo(apk.absolutePath, PackageInfo().apply {
            packageName = "com.heytap.smarthome.scansdk"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.smarthome.scansdk"
                metaData = Bundle().apply { putString("com.heytap.accessory.plugin.v2.ENTER", HeythingsDiscoveryPlugin::class.java.name) }
            }
        })
        return apk
    }

    @Test
    fun theAdvancedPluginServiceLoadsThePluginFromItsApkAndHandsItTheHostsCalls() {
        val apk = delivered()
        val service = Robolectric.buildService(AdvancedPluginService::class.java).create()
        val plugin = IAdvancedPlugin.Stub.asInterface(service.get().onBind(Intent()))
        val cancelled = CountDownLatch(1)
        try {
            assertEquals(45434, plugin.sdkVersion)
            assertTrue(plugin.bleScanFilters.any { it.deviceName == "Lebooo-O1" })
            assertFalse(plugin.shouldParseProtocolByBundle(Bundle()))
            // entering a network setup stops the plug-in's scans, and with Bluetooth off it asks the host to stop its own
            plugin.registerPluginCallback(object : IAdvancedCallback.Stub() {
                override fun cancelScan() = cancelled.countDown()
            })
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
            host.sendBroadcast(Intent("com.heytap.oaf.enter.deviceconfig"))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(cancelled.await(0, TimeUnit.SECONDS))
            assertTrue(PluginManager.instance.value.getDiscoveryPlugin(apk.path) is HeythingsDiscoveryPlugin)
        } finally {
            plugin.onUnload()
            service.destroy()
            apk.delete()
        }
    }
}
