package app.connection.server

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.dispatch.StreamRequestHandler
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.InternalCompatScpReceivePayload
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionInfo2
import connection.ConnectionRequestDispatcherImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import scp.BasicServiceHeader
import scp.ProtocolPacketParser
import scp.ScpManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A client's compat SCP requests through the connection service: it registers an agent address,
 * hears the connection that the accessory's first packet to that address opens, then receives that
 * connection's payloads, and closes it; a connection id that is not open is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RegisterCompatScpProcessorTest {

    private val agentAddress = byteArrayOf(5, 1, 5, 1)
    private val accessory = AccessoryInfo(51L, "aa:bb:cc:dd:ee:51", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ScpManager.setMode(5151)
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
    }

    private fun agent(connectionId: Long = 0) = CompatScpAgent.newBuilder().setAgentAddress(ByteString.copyFrom(agentAddress))
        .setPid(5151).setConnectionId(connectionId).build().toByteArray()

    private fun stream(method: String, data: ByteArray, heard: (String, ByteArray) -> Unit): SealedResult = runBlocking(Dispatchers.IO) {
        val handler = dispatcher.handlers.single { it.method == method } as StreamRequestHandler
        SealedResult.parseFrom(handler.handleStreamRequest("client", data) { key, bytes -> heard(key!!, bytes!!); true } as ByteArray)
    }

    @Test
    fun theClientHearsItsConnectionAndItsPayloadsUntilItClosesIt() {
        val connections = CopyOnWriteArrayList<Pair<String, ConnectionInfo2>>()
        assertEquals(ResultCode.SUCCESS, stream("registerCompatScpProcessor", agent()) { key, bytes -> connections.add(key to ConnectionInfo2.parseFrom(bytes)) }.resultCode)
        ScpManager.dispatchProtocolPacket(accessory, ProtocolPacketParser.parseProtocolPacket(
            BasicServiceHeader(1, 1, 3, null, agentAddress, 0, 0, 2).encode() + byteArrayOf(0x44, 0x55)))
        val (key, info) = connections.single()
        assertEquals("registerCompatScpProcessor" to "AA:BB:CC:DD:EE:51", key to info.address)

        val payloads = CopyOnWriteArrayList<InternalCompatScpReceivePayload>()
        val received = CountDownLatch(1)
        val registered = stream("registerCompatScpPayloadReceiver", agent(info.connectionId)) { _, bytes ->
            payloads.add(InternalCompatScpReceivePayload.parseFrom(bytes)); received.countDown()
        }
        assertEquals(ResultCode.SUCCESS, registered.resultCode)
        assertTrue(received.await(10, TimeUnit.SECONDS))
        assertEquals(listOf<Byte>(0x44, 0x55), payloads[0].data.toByteArray().toList())
        assertEquals(ResultCode.ERROR, stream("registerCompatScpPayloadReceiver", agent(info.connectionId + 1)) { _, _ -> }.resultCode)

        fun close() = SealedResult.parseFrom(dispatcher.dispatchSync("closeCompatScpConnection", "client", agent(info.connectionId))).resultCode
        assertEquals(ResultCode.SUCCESS, close())
        assertNull(ScpManager.findConnection(info.connectionId, agentAddress))
        assertEquals(ResultCode.ERROR, close())
    }
}
