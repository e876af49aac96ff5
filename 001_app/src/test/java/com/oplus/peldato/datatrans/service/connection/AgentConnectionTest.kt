package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.content.ComponentName
import android.os.IBinder
import android.os.Looper
import app.card.Client
import app.card.ClientEvent
import app.card.CommandMessage
import app.card.Frame
import app.card.PackageSnapshot
import app.card.ShareAttachment
import app.card.ShareMessage
import app.card.ShareRequest
import app.contract.DeviceType2
import app.share2.ShareConnection
import app.torrimex.ShareEventListener
import app.torrimex.TorriMexManager
import com.oplus.interconnect.service.IInterConnIpcCallback
import com.oplus.interconnect.service.IInterConnIpcInterface
import com.oplus.interconnect.service.InterconnectService
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.impl.AgentImpl
import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import interconnect.share.NfcEventRepository
import java.util.concurrent.LinkedBlockingQueue
import nfc.result.NfcDiscResult
import app.p2p.messages.P2pMessenger
import protocol.PC
import share.compat.NfcMode
import android.content.Intent
import android.net.DhcpInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.di3.ServiceContainer
import app.peer.ForwardingPeerService
import app.peer.PeerAgentInternal
import app.psm.ConnectionHandle
import app.util.AnnotationHelper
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
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import connection.AgentClientUtils
import databus.DataBusAgent
import databus.DataBusProxy
import datatrans.channel.ServiceResolver
import android.app.ActivityManager
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.sdk.DataBusOption
import com.oplus.peldato.sdk.InternalDataBusPayload
import com.oplus.peldato.sdk.InternalTopic
import deviceid.LocalDeviceId
import datatrans.channel.OafDataChannel
import connection.DisplayConfig
import connection.Extra
import device.DeviceInfo3
import datatrans.transport.AccessoryController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.StorageVolumeBuilder
import pair.persistence.PairedDeviceRepository
import remote.RemoteDeviceInfo
import java.io.File
import java.nio.ByteBuffer
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.InternalPairAction
import device.ConnectConfig
import device.DiscoveryStrategy2
import discovery2.DiscoveryServerHolder
import kotlinx.coroutines.cancelAndJoin
import java.util.concurrent.CompletableFuture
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
    /** A seeker of this program's own package, as the SDK in this process names it. */
    private val tapSeeker = agent("agent-tap", RuntimeEnvironment.getApplication().packageName, Role.Seeker)

    private lateinit var service: IOuterIpcInterface
    private lateinit var binder: IBinder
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
        // The service's transport starts in the background and registers its data bus agents, then sets the auth
        // checker: cleared here, so that registerDataBusAgentsAfresh() can wait for this start's registration.
        AnnotationHelper.authChecker = null
        binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        service = IOuterIpcInterface.Stub.asInterface(binder)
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
        listOf(seeker, provider, tapSeeker).forEach { coordinator.unregisterAgent(AgentClientUtils.fromInternal(it)) }
        // The SDK keeps the platform binder it last bound.
        AppIpc::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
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
        val registry = AccessoryManager.getInstance().serviceRepo
        val before = registry.getRegisteredServices(client.pkg).size
        service.request("registerAgents", "", client.toByteArray(), scope(true, events))
        val deadline = System.currentTimeMillis() + 10_000
        while (registry.getRegisteredServices(client.pkg).size <= before && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private val paired get() = ServiceContainer.scope.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository

    /** The peer is a device this one paired with, as a client saves it: an agent's links are kept under their paired device. */
    private fun pair(type: ConnectType = ConnectType.WLAN, id: ByteArray = byteArrayOf(0x12, 0x34)) {
        val peer = PairDeviceInfo.newBuilder().setRemoteDeviceId(ByteString.copyFrom(id))
            .setAddress("127.0.0.1").setConnectorType(type).build()
        service.request("compatScpSavePairDevice", "", peer.toByteArray(), scope(false, ignored))
        val deadline = System.currentTimeMillis() + 10_000
        val hex = id.joinToString("") { "%02X".format(it) }
        while (runBlocking(Dispatchers.IO) { paired.getPairedDevice(hex) } == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /** The seeker's request over WLAN (or [type]) to the peer at 127.0.0.1, which knows this device by the protocol id 1234. */
    private fun connect(mode: OpenConnectionMode, type: ConnectType = ConnectType.WLAN, client: InternalAgentClient = seeker, peer: String = PEER): SealedResult {
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId(peer).setTempId("127.0.0.1").build()
        val params = ConnectParams.newBuilder().setClient(client).setConnectType(type)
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

    /** Over P2P the agent's link opens as WLAN's does (the Wi-Fi socket link, on both sides) and carries a payload as it was. */
    @Test
    fun aP2pAgentConnectionCarriesAPayloadToTheProvider() {
        runBlocking(Dispatchers.IO) { paired.removePairedDevice(PEER) }
        pair(ConnectType.P2P)
        val received = CompletableFuture<AgentEvent>()
        service.request("registerPayloadReceiver", "", provider.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = received.complete(AgentEvent.parseFrom(data))
        }))
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT, ConnectType.P2P).resultCode)
        val bytes = ByteArray(40_000) { (it * 13).toByte() }

        assertEquals(ResultCode.SUCCESS, send(bytes).resultCode)
        assertEquals(ByteString.copyFrom(bytes), received.get(10, TimeUnit.SECONDS).payload.data)
    }

    /**
     * A tap handed on over the seeker's agent-mode link (as the tap_share advertiser does) tells the share app
     * registered through the interconnect service's Share scope of the agent; the records it then shares reach the
     * peer's side in the share's data frame (1).
     */
    @Test
    fun aTapTellsTheShareAgentAndItsRecordsReachThePeer() {
        val app = RuntimeEnvironment.getApplication()
        val frames = LinkedBlockingQueue<AgentEvent>()
        service.request("registerPayloadReceiver", "", provider.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = frames.add(AgentEvent.parseFrom(data))
        }))
        register(tapSeeker)
        val reply = connect(OpenConnectionMode.CONNECT_AGENT, client = tapSeeker)
        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
        // The SDK of this process reaches CoreService, as the system binds it (ServiceSdkInitProvider's start).
        PlatformInitialization.init(app)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app.packageName, CoreService::class.java.name), binder)
        // The share app registers its agent where the tap share is supported.
        Settings.Secure.putInt(app.contentResolver, "touch_interactions_support", 1)
        val shares = IInterConnIpcInterface.Stub.asInterface(
            Robolectric.buildService(InterconnectService::class.java).create().get().onBind(Intent()))
        val heard = LinkedBlockingQueue<String>()
        val shareScope = Bundle().apply {
            putString("scope", "Share")
            putBoolean("is-async", true)
            putBinder("call_process_binder", object : IInterConnIpcCallback.Stub() {
                override fun callback(action: String, data: ByteArray, mode: Bundle?) = heard.add(action)
            }.asBinder())
        }
        val shareApp = Client.newBuilder().setAgentId("share-app").setPkg("com.example.share").setPid(42).setAppName("Share")
        shares.request("registerShareAgent", "", ClientEvent.newBuilder().setEvent("share").setClient(shareApp).build().toByteArray(), shareScope)
        waitFor("the share agent's registration") { NfcEventRepository.instance?.agent != null }
        val agent = AgentImpl(tapSeeker.agentId, tapSeeker.channelName, "peer")
        agent.addRemoteConnection(RemoteConnectionImpl(agent, isClosed = false, isCancelled = false))
        val manager = ShareEventListener.get() as TorriMexManager
        try {
            manager.onAgentConnected(NfcDiscResult.OplusNfcDiscResult(DeviceType2.PHONE, NfcMode.READER, version = 3,
                btMacAddress = "127.0.0.1"), agent, ShareConnection(agent.connections.single(), agent))

            waitFor("onShareAgentFound") { "onShareAgentFound" in heard }
            val data = PackageSnapshot.newBuilder().setName("Ann").addRecords(ShareAttachment.newBuilder().setContent("hello"))
            shares.request("startShare", "", ShareMessage.newBuilder().setClient(shareApp).setData(data).build().toByteArray(), shareScope)

            var request: ShareRequest? = null
            waitFor("the share's data frame") {
                frames.poll()?.let { runCatching { Frame.parseFrom(it.payload.data) }.getOrNull() }?.takeIf { it.header.msgType == 1 }
                    ?.let { request = ShareRequest.parseFrom(CommandMessage.parseFrom(it.payload).extraData) }
                request != null
            }
            assertEquals(listOf("hello"), request!!.recordsList.map { it.content })
        } finally {
            manager.releaseShareTask()
            NfcEventRepository.instance = null
        }
    }

    /** Waits up to 20 s for [done], running what the main thread has queued (the SDK's bind is answered there). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no $what in 20 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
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
     * The data bus over the agent-mode link: each end's link gets its reserved data bus session, the seeker's end finds
     * the peer's data bus service and connects to it, and the router's data channel is told of the data bus link to
     * the peer. Before, no link got a data bus session, so the router never had a link to the peer, and the accepting
     * end knew no peer id.
     */
    @Test
    fun eachEndOfALinkGetsItsDataBusLinkToThePeer() {
        registerDataBusAgentsAfresh()
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        fun ends() = AccessoryController.getInstance().getConnectedAccessories(-1).map { it.accessoryId }
        val proxy = ServiceResolver.instance().session as DataBusProxy
        // Both ends know the peer by its id (the accepting end by the paired device at the link's address), so the
        // router's data channel, which keeps one link per id and link type, keeps one of them.
        fun told() = ends().size == 2 && proxy.sessions.keys.containsAll(ends()) &&
            AccessoryController.getInstance().getConnectedAccessories(-1).all { it.protocolDeviceId.contentEquals(byteArrayOf(0x12, 0x34)) } &&
            OafDataChannel.InstanceHolder.INSTANCE.dataBus.entries.values.any { it.id in ends() }

        val deadline = System.currentTimeMillis() + 10_000
        while (!told() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(told())
    }

    /**
     * Earlier starts in this process left their data bus agents registered, and the service sync keeps one of equal
     * services: the agents are registered afresh, as in a new process.
     */
    private fun registerDataBusAgentsAfresh() {
        val repo = AccessoryManager.getInstance().serviceRepo
        // A later registration of this start would take the agents' ids.
        waitFor("the transport's start") { AnnotationHelper.authChecker != null }
        runBlocking(Dispatchers.IO) {
            repo.collectServices(repo.getAllServices().filter { it.profileId == "app:unite.oplus.onet" }, true)
            DataBusAgent.init()
        }
    }

    /**
     * A publication through the DataBus scope reaches the subscriber on the link's other end with the data sent.
     * Both ends are this process, which has one router and one onet id (the local protocol device id, which the
     * router takes as a message's destination): the peer is paired under that id, so each end knows the other by
     * the id the router answers to. Before, no link got a data bus session, and no publication reached a peer.
     */
    @Test
    fun aPublicationReachesThePeersSubscriber() {
        val app = RuntimeEnvironment.getApplication()
        val local = LocalDeviceId.getProtocolDeviceId()
        runBlocking(Dispatchers.IO) { paired.removePairedDevice(PEER) }
        pair(id = local.deviceId)
        registerDataBusAgentsAfresh()
        val pid = Process.myPid()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, pid, arrayOf(app.packageName))))
        fun option(client: Int) = DataBusOption.newBuilder().setPid(pid).setClientId(client)
            .setTopic(InternalTopic.newBuilder().setName("weather").setTag(1)).build().toByteArray()
        val dataBus = Bundle().apply { putString("scope", "DataBus") }
        fun call(method: String, client: Int, message: String = "") =
            SealedResult.parseFrom(service.request(method, message, option(client), dataBus)).resultCode
        val heard = LinkedBlockingQueue<InternalDataBusPayload>()
        try {
            assertEquals(ResultCode.SUCCESS, call("createSubscriber", 6))
            service.request("subscribe", "", option(6), Bundle(dataBus).apply {
                putBoolean("is-async", true)
                putBinder("call_process_binder", object : IOuterIpcCallback.Stub() {
                    override fun callback(method: String, data: ByteArray, bundle: Bundle?): Boolean {
                        if (method == "subscribe") runCatching { heard.add(InternalDataBusPayload.parseFrom(data)) }
                        return true
                    }
                })
            })
            assertEquals(ResultCode.SUCCESS, call("createPublisher", 5))
            // The link alone: an agent connection's session would be the data bus's (both take channel 104).
            assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_CHANNEL_ONLY, peer = local.deviceIdHex).resultCode)

            // Refused (no subscriber) until the peer's topics have come over the link.
            waitFor("the peer's subscriber") { call("publish", 5, "sunny") == ResultCode.SUCCESS }
            val payload = heard.poll(10, TimeUnit.SECONDS)!!
            assertEquals("sunny", payload.message)
            assertEquals("weather", payload.topic.name)
        } finally {
            // The link ends as a client closes it, so that the bus's router hears of its end (a later link to this id
            // is told to the bus, and its topics synced, only as a new one).
            service.request("closeConnection", local.deviceIdHex, seeker.toByteArray(), scope(false, ignored))
            val deadline = System.currentTimeMillis() + 10_000
            while (DbrClientManager.InstanceHolder.INSTANCE.listRoutes().any { it.equals(local.deviceIdHex, true) } &&
                System.currentTimeMillis() < deadline) Thread.sleep(20)
            DbsManager.SingletonHolder.instance.sessions.clear()
            DbsManager.SingletonHolder.instance.remoteSubscriberMap.clear()
            runBlocking(Dispatchers.IO) { paired.removePairedDevice(local.deviceIdHex) }
        }
    }

    /** Registers a payload receiver for the client, as a client does: its events go to [events], the streams it takes to [streams]. */
    private fun receive(client: InternalAgentClient, events: LinkedBlockingQueue<AgentEvent>, streams: LinkedBlockingQueue<ParcelFileDescriptor>? = null) {
        service.request("registerPayloadReceiver", "", client.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?): Boolean {
                @Suppress("DEPRECATION")
                (bundle?.get("parcel_file_descriptor") as? ParcelFileDescriptor)?.let { streams?.add(it) }
                return events.add(AgentEvent.parseFrom(data))
            }
        }).apply { putBoolean("bundle_response", true) })
    }

    /** The first event within 10 s that [match] takes, or null. */
    private fun LinkedBlockingQueue<AgentEvent>.await(match: (AgentEvent) -> Boolean): AgentEvent? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val event = poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: return null
            if (match(event)) return event
        }
        return null
    }

    /** After unregisterPayloadReceiver the receiver hears no payload; one registered after it does. */
    @Test
    fun anUnregisteredReceiverHearsNoPayload() {
        val heard = LinkedBlockingQueue<AgentEvent>()
        receive(provider, heard)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        assertEquals(ResultCode.SUCCESS, send(byteArrayOf(1)).resultCode)
        assertNotNull(heard.await { it.payload.data == ByteString.copyFrom(byteArrayOf(1)) })
        service.request("unregisterPayloadReceiver", "", provider.toByteArray(), scope(false, ignored))

        assertEquals(ResultCode.SUCCESS, send(byteArrayOf(2)).resultCode)
        val later = LinkedBlockingQueue<AgentEvent>()
        receive(provider, later)

        assertNotNull(later.await { it.payload.data == ByteString.copyFrom(byteArrayOf(2)) })
        assertTrue(heard.none { it.payload.data == ByteString.copyFrom(byteArrayOf(2)) })
    }

    /** Sends the seeker's payload with its bundle (a file's uri or a stream's descriptor); the reply comes back through the callback. */
    private fun sendWith(type: InternalPayloadType, bundle: Bundle): SealedResult {
        val sent = CompletableFuture<SealedResult>()
        val payload = InternalPayloadBuffer.newBuilder().setClient(seeker).setType(type).build()
        service.request("sendPayload", "", payload.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = sent.complete(SealedResult.parseFrom(data))
        }).apply { putBundle("data_bundle", bundle) })
        return sent.get(10, TimeUnit.SECONDS)
    }

    private fun sendFile(name: String, bytes: ByteArray): SealedResult {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }
        return sendWith(InternalPayloadType.FILE, Bundle().apply { putParcelable("uri", Uri.fromFile(file)) })
    }

    /** The answer of [client] (acceptPayload, rejectPayload, cancelPayload) to the payload offered under [id]. */
    private fun answer(method: String, type: InternalPayloadType, id: Int, client: InternalAgentClient = provider): SealedResult = SealedResult.parseFrom(service.request(
        method, "", InternalPayloadBuffer.newBuilder().setClient(client).setType(type).setId(id).build().toByteArray(), scope(false, ignored)))

    private fun AgentEvent.isRequest(type: InternalPayloadType) = this.type == AgentEvent.EventType.PAYLOAD_REQUEST && payload.type == type

    /** A file the seeker sends is offered to the provider's receiver and, once accepted, arrives byte for byte. */
    @Test
    fun anAcceptedFileArrivesByteForByte() {
        val events = LinkedBlockingQueue<AgentEvent>()
        receive(provider, events)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        val bytes = ByteArray(40_000) { (it * 31 + 7).toByte() }

        assertEquals(ResultCode.SUCCESS, sendFile("accepted.bin", bytes).resultCode)
        val request = events.await { it.isRequest(InternalPayloadType.FILE) }!!
        assertEquals(ResultCode.SUCCESS, answer("acceptPayload", InternalPayloadType.FILE, request.payload.id).resultCode)

        val done = events.await { it.type == AgentEvent.EventType.PAYLOAD_UPDATE && it.payload.status != InternalPayloadBuffer.TransferStatus.IN_PROGRESS }!!
        assertEquals(InternalPayloadBuffer.TransferStatus.SUCCESS, done.payload.status)
        assertArrayEquals(bytes, File(done.payload.data.toStringUtf8()).readBytes())
    }

    /** A file the provider rejects brings it no bytes, and the seeker hears the transfer failed. */
    @Test
    fun aRejectedFileBringsNoBytesAndItsSenderHearsIt() {
        val sender = LinkedBlockingQueue<AgentEvent>()
        val events = LinkedBlockingQueue<AgentEvent>()
        receive(seeker, sender)
        receive(provider, events)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)

        assertEquals(ResultCode.SUCCESS, sendFile("rejected.bin", ByteArray(20_000) { it.toByte() }).resultCode)
        val request = events.await { it.isRequest(InternalPayloadType.FILE) }!!
        assertEquals(ResultCode.SUCCESS, answer("rejectPayload", InternalPayloadType.FILE, request.payload.id).resultCode)

        val heard = sender.await { it.type == AgentEvent.EventType.PAYLOAD_UPDATE && it.payload.id == request.payload.id }!!
        assertEquals(InternalPayloadBuffer.TransferStatus.FAILURE, heard.payload.status)
        assertTrue(events.none { it.type == AgentEvent.EventType.PAYLOAD_UPDATE })
        assertFalse(File(RuntimeEnvironment.getApplication().filesDir, "payloads/rejected.bin").exists())
    }

    /** A file that does not exist cannot be offered: its sender hears the send failed. Before, it heard no end. */
    @Test
    fun aMissingFilesSenderHearsItFailed() {
        val sender = LinkedBlockingQueue<AgentEvent>()
        receive(seeker, sender)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        val missing = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "missing.bin"))

        val sent = sendWith(InternalPayloadType.FILE, Bundle().apply { putParcelable("uri", missing) })

        val id = ByteBuffer.wrap(sent.data.toByteArray()).int
        val heard = sender.await { it.type == AgentEvent.EventType.PAYLOAD_UPDATE && it.payload.id == id }!!
        assertEquals(InternalPayloadBuffer.TransferStatus.FAILURE, heard.payload.status)
    }

    /** A stream the seeker sends is offered to the provider's receiver and, once accepted, arrives byte for byte. */
    @Test
    fun anAcceptedStreamArrivesByteForByte() {
        val events = LinkedBlockingQueue<AgentEvent>()
        val streams = LinkedBlockingQueue<ParcelFileDescriptor>()
        receive(provider, events, streams)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        val bytes = ByteArray(30_000) { (it * 13 + 1).toByte() }
        val pipe = ParcelFileDescriptor.createPipe()
        ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]).use { it.write(bytes) }

        assertEquals(ResultCode.SUCCESS, sendWith(InternalPayloadType.STREAM, Bundle().apply { putParcelable("stream", pipe[0]) }).resultCode)
        val request = events.await { it.isRequest(InternalPayloadType.STREAM) }!!
        assertEquals(ResultCode.SUCCESS, answer("acceptPayload", InternalPayloadType.STREAM, request.payload.id).resultCode)

        val stream = streams.poll(10, TimeUnit.SECONDS)!!
        val done = events.await { it.type == AgentEvent.EventType.PAYLOAD_UPDATE && it.payload.type == InternalPayloadType.STREAM }!!
        assertEquals(InternalPayloadBuffer.TransferStatus.SUCCESS, done.payload.status)
        assertArrayEquals(bytes, ParcelFileDescriptor.AutoCloseInputStream(stream).readBytes())
    }

    /** A stream its sender cancelled can no longer be accepted, as a cancelled file can't. Before, the accept gave an empty stream. */
    @Test
    fun acceptingACancelledStreamErrs() {
        val events = LinkedBlockingQueue<AgentEvent>()
        receive(provider, events)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        val pipe = ParcelFileDescriptor.createPipe().also { it[1].close() }
        assertEquals(ResultCode.SUCCESS, sendWith(InternalPayloadType.STREAM, Bundle().apply { putParcelable("stream", pipe[0]) }).resultCode)
        val request = events.await { it.isRequest(InternalPayloadType.STREAM) }!!

        assertEquals(ResultCode.SUCCESS, answer("cancelPayload", InternalPayloadType.STREAM, request.payload.id, seeker).resultCode)
        assertNotNull(events.await { it.type == AgentEvent.EventType.PAYLOAD_UPDATE && it.payload.status == InternalPayloadBuffer.TransferStatus.CANCELED })

        assertEquals(ResultCode.ERROR, answer("acceptPayload", InternalPayloadType.STREAM, request.payload.id).resultCode)
    }

    /**
     * A close of the global connection to the peer with addBlacklist and isCloseAll black-lists it and closes its links
     * (the transport drops the peer's link, and the agents' links go with it: a later payload answers an error).
     */
    @Test
    fun closingTheGlobalConnectionBlackListsThePeerAndClosesItsLinks() {
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT).resultCode)
        fun linked() = AccessoryController.getInstance().getConnectedAccessories(-1).any { it.protocolDeviceId.contentEquals(byteArrayOf(0x12, 0x34)) }
        assertTrue(linked())
        val close = DisplayConfig.newBuilder().setConnectType(ConnectType.WLAN.number)
            .setDisplayDevice(DeviceInfo3.newBuilder().setProtocolDeviceId(PEER).build().toByteString())
            .setExtra(Extra.newBuilder().setAddBlacklist(true).setIsCloseAll(true)).build()

        val reply = SealedResult.parseFrom(service.request("closeGlobalDeviceConnection", "", close.toByteArray(), scope(false, ignored)))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val blackList = SenselessBlackListApi.getImpl()
        val coordinator = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
        fun closed() = PEER in blackList.getCachedStrings() && !linked() && coordinator.findConnections(null, PEER).isEmpty()
        val deadline = System.currentTimeMillis() + 10_000
        while (!closed() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val listed = PEER in blackList.getCachedStrings()
        blackList.removeBlacklist(byteArrayOf(0x12, 0x34))
        assertTrue(listed)
        assertFalse(linked())
        assertEquals(ResultCode.ERROR, send(byteArrayOf(1)).resultCode)
    }

    /**
     * A link its client's process holds (forced connection holding, here over P2P) outlives the client's release, and
     * goes once holding is turned off. Before, holding was only recorded: the release closed the link.
     */
    @Test
    fun aHeldLinkOutlivesItsClientsReleaseUntilHoldingIsOff() = holdAndRelease(seeker, 1)

    /**
     * The same for the accepting end, whose link is always the transport's own (its Wi-Fi socket's, WLAN_TCP) to the peer
     * paired over P2P: the hold is filed under the device's type, P2P_TCP. Before, the release asked under WLAN_TCP and
     * closed it.
     */
    @Test
    fun aHeldLinkOfTheTransportsOwnSocketOutlivesItsClientsRelease() = holdAndRelease(provider, 2)

    /** Holds the P2P link of [client]'s process, releases the client, and sees its end ([role]) stay until holding is off. */
    private fun holdAndRelease(client: InternalAgentClient, role: Int) {
        runBlocking(Dispatchers.IO) { paired.removePairedDevice(PEER) }
        pair(ConnectType.P2P)
        assertEquals(ResultCode.SUCCESS, connect(OpenConnectionMode.CONNECT_AGENT, ConnectType.P2P).resultCode)
        fun hold(forced: Boolean) = SealedResult.parseFrom(service.request("enableConnectionHolding", "",
            PC.EnableConnectionHolding.newBuilder().setDeviceId(PEER).setConnectType(ConnectType.P2P.number)
                .setIsForcedHolding(forced).setPid(client.pid).build().toByteArray(), scope(false, ignored))).resultCode
        // Both ends of the link know the peer's id; the seeker's end is role 1, the accepting end's 2.
        fun linked(vararg roles: Int = intArrayOf(1, 2)) = AccessoryController.getInstance().getConnectedAccessories(-1)
            .any { it.role in roles && it.protocolDeviceId.contentEquals(byteArrayOf(0x12, 0x34)) }
        // A link's drop is queued on the links' handler: once a later task there has run, the drop is done.
        fun settled() = CompletableFuture<Unit>().also { done -> P2pMessenger.getInstance().handler.post { done.complete(Unit) } }.get(10, TimeUnit.SECONDS)
        assertEquals(ResultCode.SUCCESS, hold(true))

        service.request("unregisterAgents", "", client.toByteArray(), scope(false, ignored))
        val deadline = System.currentTimeMillis() + 10_000
        while (AccessoryManager.getInstance().serviceRepo.getRegisteredServices(client.pkg).isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        settled()
        assertTrue(linked(role))

        assertEquals(ResultCode.SUCCESS, hold(false))
        // The peer's end goes once it reads the link's end, on its own thread.
        val gone = System.currentTimeMillis() + 10_000
        while (linked() && System.currentTimeMillis() < gone) Thread.sleep(20)
        assertFalse(linked())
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
        // The app hears the link made (AGENT_CONNECTED) and the pairing done (onPairConnected).
        val made = setOf(AgentEvent.EventType.AGENT_CONNECTED.name, "onPairConnected")
        val heard = HashSet<String>()
        generateSequence { providerEvents.poll(10, TimeUnit.SECONDS) }
            .any { heard.add(if (it.type == AgentEvent.EventType.EXTENSION_EVENT) it.extension.type else it.type.name); heard.containsAll(made) }
        assertTrue(heard.toString(), heard.containsAll(made))
    }

    private companion object {
        const val PEER = "1234"
    }
}
