package com.oplus.pantaconnect.pluginmgr.v2.service

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.heytap.accessory.plugin.discovery.DiscoveryPluginV2
import com.heytap.accessory.plugin.discovery.IDiscoveryCallback
import com.heytap.accessory.plugin.discovery.IPluginStatistics
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import app.plugin.util.SignatureChecker
import bluetooth.filter.PluginDesManager
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import install.FilterManager
import install.PluginManager
import peldato.config.DeviceTargetHolder
import java.io.File
import java.lang.reflect.Field
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The heythings plug-in through the advanced plug-in service: a bind loads the plug-in that lies at
 * the heythings path (its archive names its entry class under the v2 key), and the binder hands the
 * host's calls on to it, the cancel hook included.
 */
@RunWith(RobolectricTestRunner::class)
class AdvancedPluginServiceTest {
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

    class HeyThingsPlugin(plugin: Context, hostContext: Context) : DiscoveryPluginV2(plugin, hostContext) {
        override fun onLoad() { calls += "onLoad" }
        override fun onUnload() {}
        override fun shouldParseProtocol(scanResult: ScanResult?) = false
        override fun shouldParseProtocol(bundleScan: Bundle?) = bundleScan?.getString("name") == "lamp"
        override fun getSdkVersion() = 2
        override fun getBleScanFilters() = listOf(ScanFilter.Builder().setDeviceName("lamp").build())
        override fun startWifiScan() { calls += "startWifiScan" }
        override fun stopWifiScan() {}
        override fun startLanScan() {}
        override fun stopLanScan() {}
        override fun setDiscoveryCallback(callback: IDiscoveryCallback) { callback.cancelScan() }
        override fun setPluginStatistics(statistics: IPluginStatistics?) {}
        companion object { val calls = mutableListOf<String>() }
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceTargetHolder> { DeviceTargetHolder() }
        }))
        renew(PluginPaths::class.java.getDeclaredField("appContext\$delegate").apply { isAccessible = true }.get(null)!!) { host }
        renew(SignatureChecker.lazyInstance) { SignatureChecker() }
        renew(PluginDesManager::class.java.getDeclaredField("instanceLazy").apply { isAccessible = true }.get(null)!!) { PluginDesManager() }
        renew(FilterManager.instance) { FilterManager() }
        renew(PluginV2Manager.instance) { PluginV2Manager() }
        renew(PluginManager.instance) { PluginManager() }
    }

    @After
    fun restore() {
        HeyThingsPlugin.calls.clear()
        savedLazies.reversed().forEach { (lazy, field, value) -> field.set(lazy, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aBindLoadsTheHeyThingsPluginAndHandsItTheHostsCalls() {
        val apk = File(PluginPaths.heythingsApkPath).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(0)) }
        shadowOf(host.packageManager).setPackageArchiveInfo(apk.absolutePath, PackageInfo().apply {
            packageName = "com.example.heythings"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.heythings"
                metaData = Bundle().apply { putString("com.heytap.accessory.plugin.v2.ENTER", HeyThingsPlugin::class.java.name) }
            }
        })
        val cancels = mutableListOf<String>()

        val controller = Robolectric.buildService(AdvancedPluginService::class.java).create()
        val plugin = IAdvancedPlugin.Stub.asInterface(controller.get().onBind(Intent()))
        plugin.registerPluginCallback(object : IAdvancedCallback.Stub() { override fun cancelScan() { cancels += "cancelScan" } })
        plugin.startWifiScan()

        assertEquals(2, plugin.sdkVersion)
        assertEquals(listOf("lamp"), plugin.bleScanFilters.map { it.deviceName })
        assertEquals(true, plugin.shouldParseProtocolByBundle(Bundle().apply { putString("name", "lamp") }))
        assertEquals(listOf("onLoad", "startWifiScan"), HeyThingsPlugin.calls)
        assertEquals(listOf("cancelScan"), cancels)
        controller.destroy()
    }

    @Test
    fun withoutAPluginTheBinderAnswersItsDefaults() {
        val controller = Robolectric.buildService(AdvancedPluginService::class.java).create()
        val plugin = IAdvancedPlugin.Stub.asInterface(controller.get().onBind(Intent()))
        plugin.startWifiScan()

        assertEquals(listOf<Any>(AdvancedPluginService.DEFAULT_VALUE, emptyList<ScanFilter>(), false),
            listOf(plugin.sdkVersion, plugin.bleScanFilters, plugin.shouldParseProtocolByBundle(Bundle())))
        assertEquals(emptyList<String>(), HeyThingsPlugin.calls)
        controller.destroy()
    }
}
