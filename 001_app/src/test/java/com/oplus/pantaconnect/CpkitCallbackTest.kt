package com.oplus.pantaconnect

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.connect.control.ConnectController
import app.discovery.DiscoveryDialogController
import app.fusion.FusionSession
import device2.DeviceInfo2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import pair.persistence.PairedDevices
import transport.TransportDelegate
import transport.TransportProxy
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import discovery.usecase.ServiceDiscovery2
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import com.oplus.peldato.PeldaToApplication
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The native connectivity kit's questions about this device, as the application hands it the callback
 * (PeldaToApplication.cpCreate): its id, name, brand and type come from the device manager's local record; a
 * service that the kit finds is handed to the discovery's fusion session (over LAN only when the kit says "LAN"),
 * and the kit's query of a local service is answered by that session; a USB cable plugged in closes the discovery
 * dialog's connection unless a transport agent already runs, and a cable pulled out releases the dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CpkitCallbackTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Before
    fun loadNativeKit() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds when the local record is collected (as in ProgramStartTest).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @Test
    fun theLocalIdentityIsTheDeviceManagersRecord() {
        val devices = ServiceContainer.registry.instances.resolve(DeviceMgrWrapper::class.java)!!
        devices.manager!!.init()
        val record = devices.device
        runBlocking { withTimeout(10_000) { record.waitSuspendLocalInfo() } }

        val kit = CpkitCallback()
        assertTrue(kit.getLocalDeviceId().isNotEmpty())
        assertEquals(devices.id, kit.getLocalDeviceId())
        assertEquals(Build.BRAND, kit.getLocalBrand())
        assertEquals(record.spec!!.deviceName, kit.getLocalDeviceName())
        assertEquals(record.deviceType.code, kit.getLocalDeviceType())
    }

    @Test
    fun foundServicesGoToTheFusionSessionWhichAnswersLocalQueries() {
        val found = mutableListOf<ServiceNode>()
        val local = ServiceInfo("svc-local", byteArrayOf(7))
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            when (m.name) {
                "onServiceFound", "report" -> found.add(args[0] as ServiceNode).let { Unit }
                "queryServiceInfo", "getServiceInfo" -> local.takeIf { args[0] == "svc-local" }
                else -> null
            }
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))
        val kit = CpkitCallback()
        val record = byteArrayOf(1, 2, 3)

        assertEquals(0, kit.dispatchServiceFound("svc-1", record, "AA:BB", "Desk", 6, "LAN", -52))
        assertEquals(0, kit.dispatchServiceFound("svc-2", record, "CC:DD", "Wrist", 1, "lan", -70))
        assertEquals(listOf("svc-1" to StrategyType.LAN, "svc-2" to StrategyType.BLE), found.map { it.serviceId to it.strategyType })
        val (pc, watch) = found.map { it.terminalInfo }
        assertEquals(listOf("AA:BB", "Desk", "-52"), listOf(pc.deviceId, pc.deviceName, pc.rssi))
        assertEquals(listOf(DeviceType2.PC, DeviceType2.SMART_WATCH), listOf(pc.deviceType, watch.deviceType))
        assertEquals(record.toList(), found[0].serviceInfo.serviceData.toList())

        assertEquals(local, kit.queryLocalService("svc-local"))
        assertEquals(ServiceInfo("", byteArrayOf()).serviceId, kit.queryLocalService("svc-none").serviceId)
    }

    @Test
    fun usbCableStatesDriveTheDiscoveryDialog() {
        fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
            type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })
        val told = LinkedBlockingQueue<String>()
        var agents = emptyList<DeviceInfo2>()
        val dialog = proxy(ConnectController::class.java) { name -> told.add(name).let { null } }
        val transport = proxy(TransportDelegate::class.java) { name -> if (name == "getAgents") agents else null }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DiscoveryDialogController> { DiscoveryDialogController(dialog) }
            single<TransportProxy> { TransportProxy(transport) }
            single<PairedDevices> { PairedDevices(null) }
        }))
        val kit = CpkitCallback()

        kit.onUSBConnectStateChanged(true)
        assertEquals("disconnect", told.poll(5, TimeUnit.SECONDS))
        agents = listOf(proxy(DeviceInfo2::class.java) { null })
        kit.onUSBConnectStateChanged(true)
        kit.onUSBConnectStateChanged(false)
        assertEquals("release", told.poll(5, TimeUnit.SECONDS))
        assertEquals(null, told.poll(200, TimeUnit.MILLISECONDS))
    }
}
