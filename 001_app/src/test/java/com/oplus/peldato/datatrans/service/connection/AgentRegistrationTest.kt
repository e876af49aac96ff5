package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.accessory.AccessoryInfo
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import connection.AgentClientUtils
import datatrans.transport.AccessoryController
import device2.ConnectProtocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import remote.RemoteDeviceInfo
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A client's agent registered through CoreService's Connection scope gets an agent id of its own, so the transport
 * takes it: the channel-only connection the client then asks for to a peer whose WLAN link the transport holds
 * (a device on this machine) is answered as made. A refused registration answered every request with 202.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AgentRegistrationTest {

    private val client = InternalAgentClient.newBuilder().setAgentId("agent-wlan").setChannelName("files")
        .setAppName("Files").setPkg("com.example.files").setPid(Process.myPid()).setRole(Role.Seeker).build()
    private val peer = AccessoryInfo("127.0.0.1", 0xFF, 0).apply {
        accessoryId = AccessoryController.getInstance().nextAccessoryId()
        port = ConnectProtocol.WLAN_TCP.code
        role = 1
        protocolDeviceId = byteArrayOf(0x12, 0x34)
        isConnected = true
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds before the service starts (as in ProgramStartTest).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
    }

    @After
    fun restore() {
        AccessoryController.getInstance().removeAccessory(peer.accessoryId)
        (ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy)
            .unregisterAgent(AgentClientUtils.fromInternal(client))
    }

    private lateinit var service: IOuterIpcInterface
    private val events = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
    }
    private fun connection(async: Boolean) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", async)
        putBinder("call_process_binder", events.asBinder())
    }

    /** The client's channel-only request over [type] to the peer at [address] with the protocol id 1234. */
    private fun request(type: ConnectType, address: String): SealedResult {
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId("1234").setTempId(address).build()
        val params = ConnectParams.newBuilder().setClient(client).setConnectType(type)
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_CHANNEL_ONLY)
            .setExtras(ExtensionArgs.newBuilder().setType("RemoteDevice").setArgs(remote.toByteString()).build().toByteString())
            .build()
        return SealedResult.parseFrom(service.request("requestConnection", "", params.toByteArray(), connection(false)))
    }

    private fun register() {
        service.request("registerAgents", "", client.toByteArray(), connection(true))
        // The registration runs on the service's own coroutine; the registry holds the agent's service once it is done.
        val registry = AccessoryManager.getInstance().serviceRepo
        val deadline = System.currentTimeMillis() + 10_000
        while (registry.getRegisteredServices(client.pkg).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun aRegisteredAgentsConnectionToALinkedPeerIsMade() {
        AccessoryController.getInstance().addAccessory(peer)
        register()

        val reply = request(ConnectType.WLAN, "127.0.0.1")

        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
    }

    /**
     * Each request is answered, also when the transport refuses it at once (an agent that did not register: 202). The
     * connect queue ran a task as it was queued, so a quick refusal was sometimes emitted before its caller collected
     * the answers, and that request waited for ever.
     */
    @Test
    fun eachRequestIsAnsweredWhenRefusedAtOnce() {
        val calls = Executors.newSingleThreadExecutor()
        repeat(100) {
            val reply = calls.submit<SealedResult> { request(ConnectType.WLAN, "127.0.0.1") }.get(5, TimeUnit.SECONDS)
            assertEquals(reply.toString(), "202", reply.message)
        }
        calls.shutdown()
    }
}
