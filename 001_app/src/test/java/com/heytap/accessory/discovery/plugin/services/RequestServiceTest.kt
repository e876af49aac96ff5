package com.heytap.accessory.discovery.plugin.services

import android.bluetooth.le.ScanFilter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.filter.CryptoHelper
import app.plugin.util.SignatureChecker
import bluetooth.filter.PluginDes
import bluetooth.filter.PluginDesManager
import com.heytap.accessory.plugin.discovery.IRequestCallback
import com.heytap.accessory.plugin.discovery.RequestClient
import com.heytap.accessory.plugin.discovery.RequestInfo
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.database.PluginDatabase
import discovery.usecase.ExtensionDiscovery
import install.FilterManager
import java.lang.reflect.Field
import kotlin.concurrent.thread
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import peldato.config.DeviceTargetHolder

/**
 * A plug-in's discovery requests through the host's RequestService, called as the SDK's
 * RequestClient calls it: each request is kept in the plug-in's filter list and the plug-in filter
 * table, stopped, held and removed there, with the SDK's codes for what is refused.
 */
@RunWith(RobolectricTestRunner::class)
class RequestServiceTest {

    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val savedLazies = mutableListOf<Triple<Any, Field, Any?>>()
    private lateinit var service: ServiceController<RequestService>
    private val plugin = PluginDes(packageName = "com.example.plugin", isBackgroundScan = true)

    /** The plug-in host's process-wide singletons are made anew for the test and put back after it. */
    private fun renew(lazy: Any, create: () -> Any) {
        val fresh = lazy(create)
        lazy.javaClass.declaredFields.filter { it.name == "initializer" || it.name == "_value" }.forEach {
            it.isAccessible = true
            savedLazies += Triple(lazy, it, it.get(lazy))
            it.set(lazy, it.get(fresh))
        }
    }

    private fun staticField(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

    private fun resetFilterStore() {
        (staticField(PluginDatabase::class.java, "instance").get(null) as PluginDatabase?)?.close()
        staticField(PluginDatabase::class.java, "instance").set(null, null)
        staticField(CryptoHelper::class.java, "instance").set(null, null)
    }

    @Before
    fun startService() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceTargetHolder> { DeviceTargetHolder() }
            // the rescan that a changed filter asks for has no discovery session on this host
            single<ExtensionDiscovery> { ExtensionDiscovery() }
        }))
        renew(staticField(PluginPaths::class.java, "appContext\$delegate").get(null)!!) { host }
        renew(SignatureChecker.lazyInstance) { SignatureChecker() }
        renew(staticField(PluginDesManager::class.java, "instanceLazy").get(null)!!) { PluginDesManager() }
        renew(FilterManager.instance) { FilterManager() }
        resetFilterStore()
        PluginDesManager.getInstance().collectedPlugins["/plugins/example.apk"] = plugin
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        service = Robolectric.buildService(RequestService::class.java).create()
    }

    @After
    fun stopService() {
        service.destroy()
        resetFilterStore()
        savedLazies.reversed().forEach { (lazy, field, value) -> field.set(lazy, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** A RequestClient bound to the service as the plug-in's SDK binds it, by action in this package. */
    private fun boundClient(): RequestClient {
        val intent = Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE").setPackage("com.heytap.accessory")
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(host, RequestService::class.java), service.get().onBind(intent)
        )
        val client = RequestClient(host)
        assertTrue(client.initializeService(object : IRequestCallback {
            override fun onServiceInitialized() {}
            override fun onServiceTerminated() {}
        }))
        shadowOf(Looper.getMainLooper()).idle()
        return client
    }

    /** The filter table may not be used on the main thread, so the calls run on a binder-like worker. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    private fun stored() = PluginDatabase.getInstance(host).filterInfoDao.findByPluginPackageName("com.example.plugin")

    @Test
    fun requestIsKeptStoppedHeldAndRemovedForThePlugin() {
        val client = boundClient()
        val request = RequestInfo().apply {
            setFilterId("f1")
            setScanFilter(ScanFilter.Builder().setManufacturerData(0x004c, byteArrayOf(1, 2)).build())
            setExtraData(byteArrayOf(7))
        }
        val second = RequestInfo().apply { setFilterId("f2"); setScanFilter(ScanFilter.Builder().build()) }
        offMain {
            assertEquals(0, client.registerDiscoveryRequest("com.example.plugin", "app1", listOf(request, second)))
            val filter = plugin.filterDesList.first()
            assertEquals(listOf("f1", "app1"), listOf(filter.filterId, filter.appId))
            assertEquals(0x004c, filter.companyId!!.id)
            assertEquals(setOf("f1", "f2"), stored().map { it.filterId }.toSet())

            assertEquals(0, client.stopDiscovery("com.example.plugin", "app1", listOf("f1")))
            assertTrue(filter.isDisabled)
            assertTrue(stored().single { it.filterId == "f1" }.isDisabled)
            assertEquals(0, client.startDiscovery("com.example.plugin", "app1", listOf("f1")))
            assertEquals(false, stored().single { it.filterId == "f1" }.isDisabled)
            assertEquals(0, client.pauseDiscovery("com.example.plugin", "app1", listOf("f1")))
            assertTrue(filter.isHoldScan)

            assertEquals(0, client.unregisterDiscoveryRequest("com.example.plugin", "app1", listOf("f1")))
            assertEquals(listOf("f2"), plugin.filterDesList.map { it.filterId })
            assertEquals("no such filter", 10102, client.unregisterDiscoveryRequest("com.example.plugin", "app1", listOf("f1")))
            assertEquals(0, client.unregisterDiscoveryRequestWithAppId("com.example.plugin", "app1"))
            assertEquals(emptyList<Any>(), plugin.filterDesList)
            assertEquals(emptyList<Any>(), stored())
        }
    }

    @Test
    fun invalidRequestsAreRefusedWithTheSdkCodes() {
        val client = boundClient()
        val request = RequestInfo().apply { setFilterId("f1"); setScanFilter(ScanFilter.Builder().build()) }
        offMain {
            assertEquals("no app id", 10002, client.registerDiscoveryRequest("com.example.plugin", "", listOf(request)))
            assertEquals("no requests", 10002, client.registerDiscoveryRequest("com.example.plugin", "app1", emptyList()))
            assertEquals("unknown plug-in", 10002, client.registerDiscoveryRequest("com.other.plugin", "app1", listOf(request)))
            assertEquals("no filter ids", 10002, client.stopDiscovery("com.example.plugin", "app1", emptyList()))
            assertEquals("nothing registered", 10102, client.stopDiscoveryWithAppId("com.example.plugin", "app1"))
            shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
            assertEquals("no BLE", 10201, client.registerDiscoveryRequest("com.example.plugin", "app1", listOf(request)))
        }
        assertEquals(emptyList<Any>(), plugin.filterDesList)
    }

    @Test
    fun aClientIsToldTheServiceIsGoneOnceItDisconnectsOrIsTerminated() {
        val client = boundClient()
        val request = RequestInfo().apply { setFilterId("f1"); setScanFilter(ScanFilter.Builder().build()) }
        client.serviceConnection.onServiceDisconnected(ComponentName(host, RequestService::class.java))
        offMain { assertEquals("disconnected", 10001, client.registerDiscoveryRequest("com.example.plugin", "app1", listOf(request))) }
        client.serviceConnection.onServiceConnected(ComponentName(host, RequestService::class.java), service.get().onBind(Intent()))
        offMain { assertEquals(0, client.registerDiscoveryRequest("com.example.plugin", "app1", listOf(request))) }
        client.terminateService()
        offMain { assertEquals("terminated", 10001, client.unregisterDiscoveryRequestWithAppId("com.example.plugin", "app1")) }
    }
}
