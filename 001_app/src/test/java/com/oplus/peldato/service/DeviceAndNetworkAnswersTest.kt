package com.oplus.peldato.service

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.common.SolleToProcessMonitor
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.devicemgr.DeviceRecord2
import app.di3.ServiceContainer
import com.google.protobuf.CodedInputStream
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import datasync.DataSyncListener
import device.DeviceInfo3
import device.DeviceState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.StorageVolumeBuilder
import wifi.WifiConfig2

/**
 * What CoreService's binder answers of the device and its networks, with the device's state set
 * through Robolectric's shadows: the Bluetooth status, the saved Wi-Fi networks, the soft AP a dead
 * client had changed, and a peer's P2P physical link events to the client that registered for them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceAndNetworkAnswersTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val wifi get() = app.getSystemService(WifiManager::class.java)

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds before the service starts (as in ProgramStartTest).
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(wifi).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
    }

    @After
    fun restore() {
        // A restore's pending clear of the saved AP (linkToDeath, after 2 s) would reach the next test.
        SolleToProcessMonitor.restoreJob?.cancel()
        SolleToProcessMonitor.monitoredPid = 0
        SolleToProcessMonitor.isMonitoring = false
        SolleToProcessMonitor.savedApConfig = null
        SolleToProcessMonitor.apSwitchState = 0
    }

    private fun bind(): IOuterIpcInterface = IOuterIpcInterface.Stub.asInterface(
        Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
    )

    /** Waits until the connection service is up (its last start step listens for log transfers). */
    private fun awaitConnectionServiceUp() {
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("oplus.intent.action.LOGKIT_TRANSFER_FINISHED") } &&
            System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private fun scope(name: String, callback: IOuterIpcCallback? = null) = Bundle().apply {
        putString("scope", name)
        putBoolean("is-async", callback != null)
        callback?.let { putBinder("call_process_binder", it.asBinder()) }
    }

    @Test
    fun theBluetoothStatusFollowsBluetoothOnAndOff() {
        val service = bind()
        fun btStatus() = DeviceRecord2.parseFrom(
            service.request("getDeviceInfo", "", ByteArray(0), scope("DeviceManager"))
        ).status.btStatus

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertEquals("0", btStatus())
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        assertEquals("1", btStatus())
    }

    @Suppress("DEPRECATION")
    @Test
    fun theSavedNetworksHoldAnOpenOneBesideSecuredOnes() {
        listOf("\"Home\"" to "\"secret12\"", "\"Office\"" to "\"secret34\"", "\"Cafe\"" to null).forEach { (ssid, key) ->
            wifi.addNetwork(WifiConfiguration().apply {
                SSID = ssid
                preSharedKey = key
                allowedKeyManagement.set(if (key == null) WifiConfiguration.KeyMgmt.NONE else WifiConfiguration.KeyMgmt.WPA_PSK)
            })
        }

        val reply = SealedResult.parseFrom(bind().request("getRecordWifiConfigs", "", ByteArray(0), scope("Connection")))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val input = CodedInputStream.newInstance(reply.data.toByteArray())
        val configs = mutableListOf<WifiConfig2>()
        while (!input.isAtEnd) {
            assertEquals(1, input.readTag() ushr 3)
            configs.add(WifiConfig2.parseFrom(input.readBytes()))
        }
        assertEquals(mapOf("\"Home\"" to "\"secret12\"", "\"Office\"" to "\"secret34\"", "\"Cafe\"" to ""),
            configs.associate { it.ssid to it.preSharedKey })
        assertEquals("1", configs.single { it.ssid == "\"Cafe\"" }.allowedKeyManagementStr)
    }

    @Test
    fun aDeadClientsSoftApComesBackWithItsSecurityAndBand() {
        // The AP as the process-wide monitor's controller sees it (it keeps the Wi-Fi manager of the test that made it).
        val ap = SolleToProcessMonitor.instanceLazy.value.apManager
        SolleToProcessMonitor.restoreJob?.cancel()
        ap.setSoftApConfiguration(SoftApConfiguration.Builder().setSsid("Car-AP")
            .setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
            .setBand(SoftApConfiguration.BAND_5GHZ).build())
        val service = bind()
        // The service's start restores a watched pid saved by an earlier life and drops it when its process is not
        // running: the client registers after that start, and its process runs until it dies.
        awaitConnectionServiceUp()
        val pid = 4244
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(PKG, pid, arrayOf(PKG))
        ))
        ShadowBinder.setCallingPid(pid)
        val ignored = object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
        }
        service.request("registerSoftApListener", "", ByteArray(0), scope("Connection").apply {
            putBinder("call_process_binder", ignored.asBinder())
        })
        assertEquals(pid, SolleToProcessMonitor.monitoredPid)
        // The client then makes the AP its own: open, on 2.4 GHz.
        ap.setSoftApConfiguration(SoftApConfiguration.Builder().setSsid("Client-AP")
            .setBand(SoftApConfiguration.BAND_2GHZ).build())

        // The system calls the recipient linked to the client's binder when its process dies.
        DeathRecipientHandler(service as CoreService.OuterIpcInterfaces, pid).binderDied()

        val restored = ap.getSoftApConfiguration()!!
        assertEquals("Car-AP", restored.ssid)
        assertEquals("secret123", restored.passphrase)
        assertEquals(SoftApConfiguration.SECURITY_TYPE_WPA2_PSK, restored.securityType)
        assertEquals(SoftApConfiguration.BAND_5GHZ, restored.band)
    }

    @Test
    fun aP2pPhysicalCallbackHearsThePeersLinkGoDown() {
        val service = bind()
        // The connection service is up: peers' messages reach it.
        awaitConnectionServiceUp()
        // The peer is connected over WLAN and P2P; the client's app runs as pid 4243.
        val store = ConnectedDeviceDisc.getInstance()
        store.updateDevice(DisplayDevice("peer", PEER, DeviceType2.PAD, "Peer", DeviceConnectionState.CONNECTED,
            connectState = ConcurrentHashMap(mapOf(ConnectorType.WLAN_TCP to true, ConnectorType.P2P_TCP to true))),
            DeviceConnectionState.CONNECTED, null)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(PKG, 4243, arrayOf(PKG))
        ))
        val heard = LinkedBlockingQueue<Pair<String, ByteArray>>()
        val client = InternalAgentClient.newBuilder().setAgentId("cast").setChannelName("cast").setAppName(PKG)
            .setPkg(PKG).setPid(4243).setRole(Role.Seeker).build()
        service.request("registerP2PPhysicalCallback", "", client.toByteArray(), scope("Connection", object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = heard.add(method to data)
        }))

        // The peer tells that its P2P link for the client's package went down (event type 2); the registration runs
        // on the service's coroutine, so the peer tells it until the registered callback hears it.
        val dataSync = ServiceContainer.registry.resolve(DataSyncListener::class.java) as DataSyncManagerImpl
        val down = """{"p2pPhysicalEventType":2,"p2pPhysicalEventPackageName":"$PKG","deviceId":"$PEER"}"""
        var event: Pair<String, ByteArray>? = null
        val heardBy = System.currentTimeMillis() + 10_000
        while (event == null && System.currentTimeMillis() < heardBy) {
            dataSync.handleDbrMsgReceived(PEER, DataSyncMessage(0, 16001, "16001", "1", down, false))
            event = heard.poll(100, TimeUnit.MILLISECONDS)
        }
        assertNotNull(event)
        assertEquals("registerP2PPhysicalCallback", event!!.first)
        val device = DeviceInfo3.parseFrom(event.second)
        assertEquals(PEER, device.protocolDeviceId)
        assertEquals(DeviceState.DISCONNECTED, device.deviceState)
        // The store dropped the P2P link alone.
        assertEquals(setOf(ConnectorType.WLAN_TCP), store.findDevice(PEER)!!.connectState.keys)
        assertTrue(store.getDevices().any { it.dvd == PEER })
        store.removeDevice(PEER)
    }

    private companion object {
        const val PEER = "0A0B0C0D0E16"
        const val PKG = "com.example.cast"
    }
}
