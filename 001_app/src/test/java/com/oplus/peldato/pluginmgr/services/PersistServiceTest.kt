package com.oplus.peldato.pluginmgr.services

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.Settings
import app.ble3.ScanResultWrapper2
import app.codec.CommonUtils
import app.contract.toBleScanFilter
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.plugin.util.SignatureChecker
import bluetooth.filter.PluginDesManager
import com.heytap.accessory.plugin.heymelody.HeyMelodyPlugin
import com.heytap.accessory.plugin.ocar.BleCarScanPlugin
import com.heytap.finding.plugin.FindingPlugin
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import com.oplus.peldato.bluetooth.le.BluetoothLeFactoryImpl
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import discovery.usecase.ExtensionDiscovery
import install.FilterManager
import install.PluginManager
import install.PluginManagerImpl
import java.io.File
import java.lang.reflect.Field
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import peldato.config.DeviceFeatureReader
import peldato.config.DeviceTargetHolder

/**
 * Each bundled plug-in through the program's plug-in service: PersistService's binder is handed a
 * scan result and the path of the plug-in APK (copied from assets/plugins, as the host's copy step
 * does), loads the entry class that the APK's PluginClass meta-data names through
 * PluginManager.loadPlugin, records it, and asks it. The tests begin behind PluginDesManager's
 * certificate allow-list, which the unsigned APKs don't pass (the scan filter test by a test
 * certificate that it is given).
 */
@RunWith(RobolectricTestRunner::class)
class PersistServiceTest {

    private val host: Application = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val savedLazies = mutableListOf<Triple<Any, Field, Any?>>()
    private lateinit var service: ServiceController<PersistService>

    /** The plug-in host's process-wide singletons are made anew for each test and put back after it. */
    private fun renew(lazy: Any, create: () -> Any) {
        val fresh = lazy(create)
        lazy.javaClass.declaredFields.filter { it.name == "initializer" || it.name == "_value" }.forEach {
            it.isAccessible = true
            savedLazies += Triple(lazy, it, it.get(lazy))
            it.set(lazy, it.get(fresh))
        }
    }

    @Before
    fun startService() {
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
        service = Robolectric.buildService(PersistService::class.java).create()
    }

    @After
    fun stopService() {
        service.destroy()
        savedLazies.reversed().forEach { (lazy, field, value) -> field.set(lazy, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /**
     * Copies a bundled plug-in APK to the files folder. The APKs are unsigned, and Robolectric's
     * package manager could not verify a signature anyway (the framework's APK verifier reaches
     * java.nio internals that the JVM keeps closed), so asked for certificates it parses no
     * archive: it is handed the APK's manifest as its parser reads it without them.
     */
    private fun installed(name: String): String {
        val file = File(host.filesDir, "plugins/$name").apply { parentFile!!.mkdirs() }
        host.assets.open("plugins/$name").use { input -> file.outputStream().use { input.copyTo(it) } }
        val info = host.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_META_DATA)
        shadowOf(host.packageManager).setPackageArchiveInfo(file.absolutePath, info)
        return file.absolutePath
    }

    /** Hands a scan result to the plug-in at path as PluginManagerImpl does, through the service's binder. */
    private fun ask(path: String, scanResult: ScanResult): Boolean =
        IPluginServiceInterface.Stub.asInterface(service.get().onBind(Intent())).shouldParseProtocolWithBundle(
            Bundle().apply { putParcelable("plugin_scan_result", scanResult) }, path
        )

    private fun scan(address: String, advertisement: ByteArray, rssi: Int) =
        ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), ScanRecord.parseFromBytes(advertisement), rssi, 0L)

    @Test
    fun heyMelodyHandsANearEarphoneToMelody() {
        val path = installed("heymelody.apk")
        // an OPO earphone advertising fast pairing (features bit 0, pairing id 0x98xx)
        val manufacturer = byteArrayOf(0, 0, 0, 0x01, 0x00, 0x12, 0x98.toByte())
        val earphone = byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), 0x9a.toByte(), 0x07) + manufacturer

        assertTrue(ask(path, scan("11:22:33:44:55:66", earphone, -60)))

        assertTrue(PluginManager.instance.value.getDiscoveryPlugin(path) is HeyMelodyPlugin)
        val sent = shadowOf(host).broadcastIntents.single()
        assertEquals("oplus.intent.action.MELODY_BT_SCAN", sent.action)
        assertEquals("com.oplus.melody", sent.`package`)
        assertEquals("11:22:33:44:55:66", sent.getParcelableExtra<ScanResult>("ble_scan_result")!!.device.address)
    }

    /** The car launcher's provider: records each notifyCarFound call. */
    class CarProvider : ContentProvider() {
        val found = mutableListOf<ScanResult>()
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            if (method == "notifyCarFound") found += extras!!.getParcelable<ScanResult>("ocar_plugin_key_scan_result")!!
            return Bundle()
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun ocarTellsTheCarLauncherOfANearCar() {
        val info = ProviderInfo().apply {
            authority = "com.oplus.ocarlinkmanager.core.CarWebBleProvider"
            name = CarProvider::class.java.name
            packageName = host.packageName
        }
        val launcher = Robolectric.buildContentProvider(CarProvider::class.java).create(info).get()
        shadowOf(host.packageManager).addOrUpdateProvider(info)
        val path = installed("ocar.apk")

        assertTrue(ask(path, scan("AA:BB:CC:DD:EE:FF", byteArrayOf(2, 1, 6), -70)))

        assertTrue(PluginManager.instance.value.getDiscoveryPlugin(path) is BleCarScanPlugin)
        assertEquals(listOf("AA:BB:CC:DD:EE:FF"), launcher.found.map { it.device.address })
    }

    @Test
    fun findingReportsALostDeviceToTheFindService() {
        Settings.Secure.putInt(host.contentResolver, "findmyphone_switch", 1)
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":1,"finderMaxTimesPerDay":5}""")
        val reports = mutableListOf<Bundle>()
        val findService = Messenger(Handler(Looper.getMainLooper()) { reports += it.data; true })
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.oplus.findmyphone.action.FindDaemonService").setPackage("com.coloros.findmyphone"),
            ComponentName("com.coloros.findmyphone", "FindDaemonService"), findService.binder)
        val path = installed("finding.apk")
        // key meta 0x02 and the x of secp160r1's generator: a key of the curve that tag 0x20 names, no x of P-256
        val meta = "024a96b5688ef573284664698968c38bb913cbfc82".chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // a lost-device frame: service data "Fi" (0x4669), magic 0x62, tag 0x35 with the key meta
        val data = byteArrayOf(0x62, 0x35) + meta
        val frame = byteArrayOf((data.size + 3).toByte(), 0x16, 0x69, 0x46) + data

        assertTrue(ask(path, scan("12:34:56:78:9A:BC", frame, -50)))
        // the plug-in, loaded by this scan, binds the find service and then sends its report
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(PluginManager.instance.value.getDiscoveryPlugin(path) is FindingPlugin)
        assertArrayEquals(meta, reports.single().getByteArray("FindingKey"))
        assertEquals("12:34:56:78:9A:BC", reports.single().getString("FindingAddress"))
    }

    @Test
    fun aScanResultThatMatchesAPackagedPluginsScanFilterIsHandedToIt() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<ExtensionDiscovery> { ExtensionDiscovery() }
            single<BluetoothLeFactory> { BluetoothLeFactoryImpl() }
        }))
        // past the allow-list: the packaged APKs come signed by a certificate that it holds
        val signer = Signature(Base64.getDecoder().decode(SIGNER))
        SignatureChecker.lazyInstance.value.run { allowedSignatures += md5Hex(signer.toByteArray())!! }
        File(PluginPaths.pluginsDir).deleteRecursively()
        host.assets.list("plugins")!!.forEach { name ->
            val info = host.packageManager.getPackageArchiveInfo(installed(name), PackageManager.GET_META_DATA)!!
            info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signer)) }
            shadowOf(host.packageManager).setPackageArchiveInfo(File(PluginPaths.pluginsDir, name).absolutePath, info)
        }
        val plugins = PluginManagerImpl(host)
        runBlocking(Dispatchers.IO) { plugins.copyPluginFileFromResource() }
        shadowOf(host).setComponentNameAndServiceForBindService(ComponentName(host, PersistService::class.java), service.get().onBind(Intent()))
        plugins.bindPersistService()
        shadowOf(Looper.getMainLooper()).idle()
        // an OPO earphone advertising fast pairing, in the scan that the plug-ins' filters ask for
        val manufacturer = byteArrayOf(0, 0, 0, 0x01, 0x00, 0x12, 0x98.toByte())
        val earphone = ScanResultWrapper2(scan("11:22:33:44:55:66",
            byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), 0x9a.toByte(), 0x07) + manufacturer, -60))
        assertTrue(plugins.getInstalledPlugins().any { it.toBleScanFilter().matches(earphone) })

        plugins.handleRequest(earphone)

        assertTrue(PluginManager.instance.value.getDiscoveryPlugin(File(PluginPaths.pluginsDir, "heymelody.apk").absolutePath) is HeyMelodyPlugin)
        assertEquals("11:22:33:44:55:66", shadowOf(host).broadcastIntents.single().getParcelableExtra<ScanResult>("ble_scan_result")!!.device.address)
        plugins.release()
    }

    private companion object {
        /** A self-signed test certificate (DER, Base64) that signs the packaged plug-ins in the allow-list test. */
        const val SIGNER = "MIIBBjCBrgIBATAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDAR0ZXN0MCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAwMTAxMDAwMDAwWjAPMQ0wCwYDVQQDDAR0ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmSwGPMGWFaonBC+d0q9C1aPqN9spzcIWIxUAQAaczdITsWn2H+GAKPv+VRdQERxDZiKkCtUGnkUXJElAFK/TFTAKBggqhkjOPQQDAgNHADBEAiAUH9t2UULnKs7u6SyZ2rZEbwnDUPQD3rA5Cdvq53g+bAIgO0veMJCBEtPLwkGJdkdTLDJi6emGgEPdkWfkK4+YiUc="
    }
}
