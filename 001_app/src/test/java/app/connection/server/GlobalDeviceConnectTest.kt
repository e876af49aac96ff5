package app.connection.server

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.AgentManagerUtils
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionEvent
import connection.ConnectionRequest
import connection.ConnectionRequestDispatcherImpl
import connection.DisplayConfig
import connection.connector.ConnectorType
import datatrans.transport.TransportException
import device.DeviceInfo3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import app.contract.DeviceType2
import pair2.DeviceRole
import pair2.PairDevice
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import transport.TransportProxy
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The connection service's requestGlobalDeviceConnection: over Bluetooth, the program's active agent asks the
 * transport, as seeker, for a channel link to the displayed device's address and id, and the client hears the
 * device connected (CONNECTION_SUCCESS under the request's name); over P2P, a TV with no Bluetooth link and no
 * Bluetooth address for its temporary id is reached at the address its device id gives; a link the transport refuses
 * is told to the client as a failed connection.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GlobalDeviceConnectTest {

    private val transportLazy = AgentManagerUtils.agentManagerLazy
    private val lazyFields = transportLazy.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
    private val savedLazy = lazyFields.map { it.get(transportLazy) }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        // The device's primary storage and network, which the local device info reads.
        Shadows.shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
            File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        Shadows.shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() = lazyFields.forEachIndexed { i, field -> field.set(transportLazy, savedLazy[i]) }

    private val opened = CopyOnWriteArrayList<ConnectionRequest>()

    /** Connects the device as the client asks, over a transport that opens every link; gives the client's events. */
    private fun connect(device: DeviceInfo3, connectType: Int, refused: Boolean = false): List<Pair<String, ConnectionEvent>> {
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TransportDelegate::class.java)) { _, _, _ -> null }
        lazyFields.single { it.name == "_value" }.set(transportLazy, TransportProxy(object : TransportDelegate by (unused as TransportDelegate) {
            override suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult> {
                opened.add(request)
                awaitConnectListener()
                if (refused) return Result.failure(TransportException(-1, "no peer"))
                return Result.success(AgentConnectResult(agentId = request.agentClient.agentId,
                    connectionInfo = PairDevice(deviceId = byteArrayOf(0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f), name = "Pad")))
            }
            override suspend fun registerAgent(agentClient: AgentClient, connectionListener: ConnectionListener,
                stateListener: AgentStateListener): Result<Boolean> = Result.success(true)
        }))
        val request = DisplayConfig.newBuilder().setDisplayDevice(device.toByteString())
            .setConnectType(connectType).setChannelType(0).build()
        val handler = ConnectionRequestDispatcherImpl().handlers.single { it.method == "requestGlobalDeviceConnection" } as StreamRequestHandler
        val events = CopyOnWriteArrayList<Pair<String, ConnectionEvent>>()
        val heard = CountDownLatch(1)

        runBlocking(Dispatchers.IO) {
            handler.handleStreamRequest("com.example.cast", request.toByteArray()) { name, bytes ->
                events.add(name to ConnectionEvent.parseFrom(bytes)); heard.countDown(); true
            }
        }

        assertTrue(heard.await(20, TimeUnit.SECONDS))
        return events
    }

    @Test
    fun aDisplayedDeviceIsConnectedOverBluetooth() {
        val device = DeviceInfo3.newBuilder().setTempId("AA:BB:CC:DD:EE:0C").setDisplayName("Pad")
            .setProtocolDeviceId("0a0b0c0d0e0f").build()
        val (name, event) = connect(device, ConnectType.SPP_INSECURE_VALUE).single()
        assertEquals("requestGlobalDeviceConnection" to ConnectionEvent.EventType.CONNECTION_SUCCESS, name to event.type)
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(event.result).resultCode)
        assertEquals("Pad", DeviceInfo3.parseFrom(event.displayDevice).displayName)
        val link = opened.single()
        assertEquals(DeviceRole.SEEKER, link.role)
        assertEquals(OpenConnectionMode.CONNECT_CHANNEL_ONLY, link.openConnectionMode)
        assertEquals("AA:BB:CC:DD:EE:0C" to "0a0b0c0d0e0f", link.peerAddress to link.peerProtocolDeviceId)
    }

    @Test
    fun aTvWithoutABluetoothLinkIsReachedAtTheAddressItsIdGives() {
        val tv = DeviceInfo3.newBuilder().setTempId("tv-temp-1").setDisplayName("Lounge TV").setDeviceType(DeviceType2.TV.type)
            .setProtocolDeviceId("0a0b0c0d0e10").build()
        assertEquals(ConnectionEvent.EventType.CONNECTION_SUCCESS, connect(tv, ConnectType.P2P_VALUE).single().second.type)
        assertEquals("0A:0B:0C:0D:0E:10" to ConnectorType.P2P_TCP.value, opened.single().peerAddress to opened.single().transportType)
    }

    @Test
    fun aLinkTheTransportRefusesIsAFailedConnection() {
        val device = DeviceInfo3.newBuilder().setTempId("AA:BB:CC:DD:EE:0D").setDisplayName("Tab")
            .setProtocolDeviceId("0a0b0c0d0e11").build()
        val (_, event) = connect(device, ConnectType.SPP_INSECURE_VALUE, refused = true).single()
        assertEquals(ConnectionEvent.EventType.CONNECTION_FAIL, event.type)
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(event.result).resultCode)
        assertEquals("Tab", DeviceInfo3.parseFrom(event.displayDevice).displayName)
    }
}
