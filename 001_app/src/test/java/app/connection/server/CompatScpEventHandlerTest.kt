package app.connection.server

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.dispatch.StreamRequestHandler
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.CompatScpConnectionEvent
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The connection service's registerCompatScpConnectionEvent request: a client that watches its compat SCP
 * connection hears when the accessory under it goes away (an error event), and the connection is gone; a
 * connection id that is not open is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatScpEventHandlerTest {

    private val agentAddress = byteArrayOf(6, 2, 6, 2)
    private val accessory = AccessoryInfo(62L, "aa:bb:cc:dd:ee:62", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ScpManager.setMode(6262)
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
    }

    private fun agent(connectionId: Long = 0) = CompatScpAgent.newBuilder().setAgentAddress(ByteString.copyFrom(agentAddress))
        .setPid(6262).setConnectionId(connectionId).build().toByteArray()

    private fun stream(method: String, data: ByteArray, heard: (String, ByteArray) -> Unit): SealedResult = runBlocking(Dispatchers.IO) {
        val handler = dispatcher.handlers.single { it.method == method } as StreamRequestHandler
        SealedResult.parseFrom(handler.handleStreamRequest("client", data) { key, bytes -> heard(key!!, bytes!!); true } as ByteArray)
    }

    @Test
    fun theClientHearsThatItsAccessoryWentAway() {
        val connections = CopyOnWriteArrayList<ConnectionInfo2>()
        stream("registerCompatScpProcessor", agent()) { _, bytes -> connections.add(ConnectionInfo2.parseFrom(bytes)) }
        ScpManager.dispatchProtocolPacket(accessory, ProtocolPacketParser.parseProtocolPacket(
            BasicServiceHeader(1, 1, 3, null, agentAddress, 0, 0, 2).encode() + byteArrayOf(0x01, 0x02)))
        val id = connections.single().connectionId

        val events = LinkedBlockingQueue<Pair<String, CompatScpConnectionEvent>>()
        val watched = stream("registerCompatScpConnectionEvent", agent(id)) { key, bytes -> events.put(key to CompatScpConnectionEvent.parseFrom(bytes)) }
        assertEquals(ResultCode.SUCCESS, watched.resultCode)
        assertEquals(ResultCode.ERROR, stream("registerCompatScpConnectionEvent", agent(id + 1)) { _, _ -> }.resultCode)

        ScpAccessoryManager.notifyAccessoryResult(false, accessory, 3)
        val (key, event) = events.poll(10, TimeUnit.SECONDS)!!
        assertEquals("registerCompatScpConnectionEvent" to -1, key to event.errorCode)
        assertNull(ScpManager.findConnection(id, agentAddress))
    }
}
