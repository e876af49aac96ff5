package discovery.lan

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import advertise2.AdvertiserState
import advertise2.LanAdvertiser
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.CachedDiscResultCatcher
import app.discovery.result.ConnMetadata
import app.discovery.result.SdpAnnounceResult
import app.discovery.udp.MessageListener
import app.discovery.udp.PacketParser
import app.discovery3.DiscoveredDeviceInfo
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscCallbackExtended
import app.listener2.DiscParam
import app.peldato.cloud.NetRegisterCentral2
import bravivia.BraviViaScreenObserver
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.ConnectionAgent
import device.DeviceInfo3
import discovery2.DiscoveryRequestServerImpl
import discovery2.GlobalDeviceListener
import java.lang.reflect.Proxy
import connection.disc.ConnectedDeviceDisc
import connection.disc.InternalDeviceDiscovery
import deviceid.LocalDeviceId
import discovery.output.DiscoveredResultRouter
import discovery.output.SdpAnnounceResultOutput
import discovery4.DiscoverContainer
import java.io.File
import java.net.DatagramPacket
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeClient
import lan.AndroidTcpProbeServer
import lan.BraviVia
import lan.OplusWifiHolder
import lan.SocketGroup
import lanhandler.LanRequestHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * B's LAN discovery finds A: B's periodic query (run by its LAN request resource, packed by the device library's
 * codec) reaches A's LAN advertiser, whose announce comes back to B's discoverer, which reports A, at A's address,
 * to B's discovering client; B's global discovery lists A as the LAN finds it. A and B are two ends of the program
 * on their own addresses of one Wi-Fi network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LanDiscoveryTest {

    /**
     * One end's Wi-Fi socket on the network of this test (a host has no wlan0 to open): a datagram it sends reaches
     * the socket of the other end whose port it is sent to, on that end's address or on the multicast group.
     */
    internal class WifiSocket(val address: String, val port: Int, val network: MutableList<WifiSocket>) : SocketGroup {
        var listener: MessageListener? = null
        init { network += this }
        override fun describe() = "$address:$port"
        override fun stop(desc: String) {}
        override fun joinGroup(desc: String) = true
        override fun leaveGroup(desc: String) = true
        override fun start(messageListener: MessageListener?) { listener = messageListener }
        override fun send(packet: DatagramPacket): Result<Unit> = runCatching {
            network.filter { it !== this && it.port == packet.port && (packet.address.isMulticastAddress || packet.address.hostAddress == it.address) }
                .forEach {
                    val received = DatagramPacket(packet.data, packet.offset, packet.length, InetAddress.getByName(address), port)
                    it.listener?.onMessage(PacketParser.fromPacket(received, NetInterfaceType.WLAN))
                }
        }
    }

    private val cache = AgingDiscResultRepository()

    @Before
    fun library() = System.load(System.getProperty("cpkit.library"))

    // Saving the first result starts the cache's aging loop.
    @After
    fun stopAging() = cache.scope.cancel()

    /** A on 127.0.0.1 and B on 127.0.0.2: B's LAN discovery runs for the client [options], its finds told as [announces] are. */
    private fun bDiscoversOnANetwork(options: DeviceDiscoveryOptions, announces: SdpAnnounceResultOutput.() -> Unit = {}): LanDiscover {
        val network = mutableListOf<WifiSocket>()
        // A: the LAN advertiser on its server's Wi-Fi socket (the discovery port), as the discovery core joins them.
        val server = AndroidMultiLanServer()
        val advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), AdvertiserState(server, OplusWifiHolder()), DiscoveredResultRouter(), NetRegisterCentral2(server))
        server.listener = advertiser
        server.wlanServer.set(WifiSocket("127.0.0.1", 10150, network).apply { start(advertiser) })
        // B: the LAN discoverer on its client's Wi-Fi socket, its announces told to the discovering clients.
        val container = DiscoverContainer(CachedDiscResultCatcher(cache))
        val output = SdpAnnounceResultOutput(cache, container).apply(announces)
        val router = DiscoveredResultRouter().apply { dispatchers[SdpAnnounceResult::class] = output }
        val client = BraviVia()
        val discover = LanDiscover(client, AndroidTcpProbeClient(), router, BraviViaScreenObserver(), NetRegisterCentral2(AndroidMultiLanServer()), cache)
            .apply { resources += LanRequestHandler(this) }
        client.listener = discover
        @Suppress("UNCHECKED_CAST")
        (BraviVia::class.java.getDeclaredField("wlanClient").apply { isAccessible = true }.get(client) as AtomicReference<SocketGroup?>)
            .set(WifiSocket("127.0.0.2", 10151, network).apply { start(discover) })
        container.discoveringClients[options.client] = options
        assertEquals(true, runBlocking { discover.startDiscovery(options) }.getOrThrow())
        return discover
    }

    private fun lanOptions() = DeviceDiscoveryOptions(setOf(DeviceType2.ALL), Plan(DiscoveryStrategy2.LAN), DiscParam(10_000, 0), 0)
        .apply { client = DiscoveryClient("b") }

    private val aKey get() = "sdp/ann-${LocalDeviceId.getProtocolDeviceId().deviceIdHex}"

    @Test
    fun bsLanDiscoveryFindsA() {
        val found = LinkedBlockingQueue<DiscoveredDeviceInfo>()
        val options = lanOptions().apply {
            callback = object : DiscCallbackExtended {
                override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) { found += discoveredDeviceInfo }
                override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
                override fun onStarted() {}
                override fun onStopped() {}
            }
        }
        val discover = bDiscoversOnANetwork(options)

        assertEquals(aKey, found.poll(20, TimeUnit.SECONDS)!!.deviceInfoId)
        assertEquals(ConnMetadata.LanConn("127.0.0.1", 10152), cache.cachedSdpResults.values.single { it.key.value == aKey }.connMetadata)
        discover.stopDiscovery(options.client)
    }

    @Test
    fun bsGlobalDiscoveryListsA() {
        // B's device connection service, started as the program starts it: its store hears the discovery core's finds
        // through its internal discovery, which the core hands the LAN announces to (registerDeviceInfoCallback).
        // The device's primary storage, which the local device info reads.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build())
        val manager = ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager
        manager.start()
        val store = ConnectedDeviceDisc.getInstance()
        val internal = (store.javaClass.getDeclaredField("discCallbacks").apply { isAccessible = true }.get(store) as List<*>)
            .filterIsInstance<InternalDeviceDiscovery>().single()
        // The client's agent, as the connection coordinator holds it for the client: it hears the found devices.
        val events = LinkedBlockingQueue<AgentEvent>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "getAgent") ConnectionAgent(args[0] as AgentClient) { _, bytes -> events.add(AgentEvent.parseFrom(bytes)) } else Unit
        } as ConnectionCoordinator
        val server = DiscoveryRequestServerImpl().also {
            DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
                .set(it, lazy { ConnectionCoordinatorProxy(coordinator) })
        }
        val agent = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.b").setPid(1234).build()
        runBlocking { manager.startDiscovery(agent, lanOptions(), GlobalDeviceListener(agent, server)) }
        val options = lanOptions()
        val discover = bDiscoversOnANetwork(options) { deviceInfoCallback = internal }

        val found = events.poll(20, TimeUnit.SECONDS)!!
        assertEquals(AgentEvent.EventType.AGENT_FOUND, found.type)
        assertEquals(aKey, DeviceInfo3.parseFrom(found.extension.args).tempId)
        discover.stopDiscovery(options.client)
        manager.stopGlobalDiscovery(agent)
    }
}
