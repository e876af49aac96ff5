package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.di3.ServiceContainer
import app.peer.ForwardingPeerService
import app.peer.PeerAgentInternal
import app.psm.ConnectionHandle
import callbacks3.ListEventListener
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.datatrans.service.platform.FrameworkConnectionHolder
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import connection.AgentClientUtils
import datatrans.transport.AccessoryController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import pair.persistence.PairedDeviceRepository
import remote.RemoteDeviceInfo
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.InternalPairAction
import device.ConnectConfig
import device.DiscoveryStrategy2
import discovery2.DiscoveryServerHolder
import kotlinx.coroutines.cancelAndJoin
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A seeker agent's agent-mode connection over WLAN to a provider agent, both registered through CoreService's
 * Connection scope. The peer device is this program's own accepting side: its connection engine takes the WLAN
 * link on a loopback TCP socket, so the bytes the seeker's side writes are read back by the provider's side.
 * Before, the link was never opened (1010 after 60 s) and no frame was ever written or read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AgentConnectionTest {

    /** The agents of clients in this process, as the service sees their calls (the calling pid). */
    private fun agent(id: String, pkg: String, role: Role) = InternalAgentClient.newBuilder().setAgentId(id)
        .setChannelName("files").setAppName(pkg).setPkg(pkg).setPid(Binder.getCallingPid()).setRole(role).build()

    private val seeker = agent("agent-seeker", "com.example.seeker", Role.Seeker)
    private val provider = agent("agent-provider", "com.example.provider", Role.Provider)

    private lateinit var service: IOuterIpcInterface
    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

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
        register(provider, providerApp)
        register(seeker)
        pair()
        // The peer's side: this program takes WLAN links.
        engine.acceptConnection()
    }

    @After
    fun restore() {
        runBlocking(Dispatchers.IO) { paired.removePairedDevice(PEER) }
        engine.reset()
        AccessoryController.getInstance().getConnectedAccessories(-1).forEach {
            AccessoryController.getInstance().removeAccessory(it.accessoryId)
        }
        val coordinator = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
        listOf(seeker, provider).forEach { coordinator.unregisterAgent(AgentClientUtils.fromInternal(it)) }
    }

    private fun scope(async: Boolean, events: IOuterIpcCallback.Stub) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", async)
        putBinder("call_process_binder", events.asBinder())
    }

    private val ignored = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
    }

    /** The events the provider's app hears on its agent's callback. */
    private val providerEvents = LinkedBlockingQueue<AgentEvent>()
    private val providerApp = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?): Boolean {
            runCatching { AgentEvent.parseFrom(data) }.onSuccess { providerEvents.add(it) }
            return true
        }
    }

    private fun register(client: InternalAgentClient, events: IOuterIpcCallback.Stub = ignored) {
        service.request("registerAgents", "", client.toByteArray(), scope(true, events))
        val registry = AccessoryManager.getInstance().serviceRepo
        val deadline = System.currentTimeMillis() + 10_000
        while (registry.getRegisteredServices(client.pkg).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private val paired get() = ServiceContainer.scope.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository

    /** The peer is a device this one paired with, as a client saves it: an agent's links are kept under their paired device. */
    private fun pair() {
        val peer = PairDeviceInfo.newBuilder().setRemoteDeviceId(ByteString.copyFrom(byteArrayOf(0x12, 0x34)))
            .setAddress("127.0.0.1").setConnectorType(ConnectType.WLAN).build()
        service.request("compatScpSavePairDevice", "", peer.toByteArray(), scope(false, ignored))
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking(Dispatchers.IO) { paired.getPairedDevice(PEER) } == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /** The seeker's request over WLAN to the peer at 127.0.0.1, which knows this device by the protocol id 1234. */
    private fun connect(mode: OpenConnectionMode): SealedResult {
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId(PEER).setTempId("127.0.0.1").build()
        val params = ConnectParams.newBuilder().setClient(seeker).setConnectType(ConnectType.WLAN)
            .setOpenConnectionMode(mode)
            .setExtras(ExtensionArgs.newBuilder().setType("RemoteDevice").setArgs(remote.toByteString()).build().toByteString())
            .build()
        return SealedResult.parseFrom(service.request("requestConnection", "", params.toByteArray(), scope(false, ignored)))
    }

    private fun send(bytes: ByteArray): SealedResult {
        val payload = InternalPayloadBuffer.newBuilder().setClient(seeker).setType(InternalPayloadType.BYTES)
            .setData(ByteString.copyFrom(bytes)).build()
        return SealedResult.parseFrom(service.request("sendPayload", "", payload.toByteArray(), scope(false, ignored)))
    }

    @Test
    fun aSeekersAgentConnectionToAProviderIsMade() {
        val reply = connect(OpenConnectionMode.CONNECT_AGENT)

        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
    }

    /** The seeker's search finds the provider's agent among the services the peer synced over the link. */
    @Test
    fun findServiceListsTheProvidersAgent() {
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_CHANNEL_ONLY).resultCode)
        val seekerAgent = AccessoryManager.getInstance().serviceRepo.getRegisteredServices(seeker.pkg).single().agentId
        val providerAgent = AccessoryManager.getInstance().serviceRepo.getRegisteredServices(provider.pkg).single().agentId
        val found = CompletableFuture<List<Int>>()
        val services = ServiceContainer.scope.registry.resolve(ForwardingPeerService::class.java) as ForwardingPeerService

        // As the transport asks it, off the main thread.
        val code = Executors.newSingleThreadExecutor().submit<Int> { services.sendMessage(FrameworkConnectionHolder.findConnection(seekerAgent)!!.connectionHolder.connectionId, -1L,
            seekerAgent, object : ListEventListener {
                override fun onListReceived(list: ArrayList<*>, result: Int) = Unit
                override fun onTimedListReceived(list2: ArrayList<*>, result: Int, timestamp: Long) {
                    found.complete(list2.filterIsInstance<PeerAgentInternal>().map { it.agentId })
                }
            }) }.get()

        assertEquals(0, code)
        assertEquals(listOf(providerAgent), found.get(10, TimeUnit.SECONDS).distinct())
    }

    /** The bytes the seeker sends over its agent-mode connection reach the provider's payload receiver as they were. */
    @Test
    fun aPayloadReachesTheProvidersReceiver() {
        val received = CompletableFuture<AgentEvent>()
        service.request("registerPayloadReceiver", "", provider.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = received.complete(AgentEvent.parseFrom(data))
        }))
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        val bytes = ByteArray(3000) { (it * 7).toByte() }

        assertEquals(ResultCode.SUCCESS, send(bytes).resultCode)
        val event = received.get(10, TimeUnit.SECONDS)
        assertEquals(AgentEvent.EventType.PAYLOAD_RECEIVE, event.type)
        assertEquals(ByteString.copyFrom(bytes), event.payload.data)
    }

    @Test
    fun aPayloadAfterCloseConnectionAnswersItsError() {
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        assertEquals(ResultCode.SUCCESS, send(byteArrayOf(1, 2, 3)).resultCode)
        service.request("closeConnection", "1234", seeker.toByteArray(), scope(false, ignored))

        val reply = send(byteArrayOf(1, 2, 3))

        assertEquals(reply.toString(), ResultCode.ERROR, reply.resultCode)
    }

    /**
     * The provider advertises (Discovery scope, BLE, WLAN connect type 16) while the seeker connects: its app is asked
     * (onConnectionInitiated) and answers with acceptConnection; the seeker's request is answered after that answer.
     */
    private fun connectToAdvertiser(action: InternalPairAction): Pair<SealedResult, SealedResult> {
        val discovery = Bundle().apply { putString("scope", "Discovery") }
        val config = ConnectConfig.newBuilder().setDiscoveryStrategy(DiscoveryStrategy2.BLE).setConnectType(16).setModelId("0A0B0C").build()
        service.request("startAdvertising", "", AdvertisingParams.newBuilder().setClient(provider).setExtension(ExtensionArgs.newBuilder()
            .setType("device-discovery-sdk-extension-v1").setArgs(config.toByteString())).build().toByteArray(), discovery)
        val coordinator = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
        val deadline = System.currentTimeMillis() + 10_000
        while (coordinator.getAgent(AgentClientUtils.fromInternal(provider))?.connectionListeners.isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        try {
            val reply = Executors.newSingleThreadExecutor().submit<SealedResult> { connect(OpenConnectionMode.CONNECT_AGENT) }
            while (true) {
                val event = providerEvents.poll(10, TimeUnit.SECONDS)!!
                if (event.extension.type == "onConnectionInitiated") break
            }
            val answer = ConnectParams.newBuilder().setClient(provider).setConnectType(ConnectType.WLAN).setPairAction(action).build()
            val answered = SealedResult.parseFrom(service.request("acceptConnection", "", answer.toByteArray(), discovery))
            return reply.get(20, TimeUnit.SECONDS) to answered
        } finally {
            runBlocking { DiscoveryServerHolder.server.discoveryJobs.values.forEach { it.cancelAndJoin() } }
            DiscoveryServerHolder.server.discoveryJobs.clear()
        }
    }

    @Test
    fun anIncomingConnectionTheProvidersAppRejectsIsRefused() {
        val (reply, _) = connectToAdvertiser(InternalPairAction.REJECT)

        assertEquals(reply.toString(), ResultCode.ERROR, reply.resultCode)
    }

    @Test
    fun anIncomingConnectionTheProvidersAppAcceptsIsMade() {
        val (reply, answered) = connectToAdvertiser(InternalPairAction.ACCEPT)

        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
        assertEquals(answered.toString(), ResultCode.SUCCESS, answered.resultCode)
        assertTrue(generateSequence { providerEvents.poll(10, TimeUnit.SECONDS) }.any { it.type == AgentEvent.EventType.AGENT_CONNECTED })
    }

    private companion object {
        const val PEER = "1234"
    }
}
