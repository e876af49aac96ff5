package app.connection.server

import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionEvent
import connection.ConnectionRequestDispatcherImpl
import connection.DisplayConfig
import device.DeviceInfo3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection service's requestGlobalDeviceConnection request: the outcome of connecting a displayed device
 * reaches the client as a connection event under the request's name; a device that discovery has no record of
 * (here over WLAN) is refused before any link is tried, as a CONNECTION_FAIL event for that device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RequestGlobalDeviceConnectionProcessorTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun connectingADeviceDiscoveryDoesNotKnowIsReportedAsAFailedConnection() {
        val device = DeviceInfo3.newBuilder().setTempId("temp-unknown-81").setDisplayName("Lounge TV")
            .setProtocolDeviceId("0a0b0c").build()
        val request = DisplayConfig.newBuilder().setDisplayDevice(device.toByteString())
            .setConnectType(ConnectType.WLAN_VALUE).setChannelType(0).build()
        val handler = ConnectionRequestDispatcherImpl().handlers.single { it.method == "requestGlobalDeviceConnection" } as StreamRequestHandler
        val events = mutableListOf<Pair<String, ConnectionEvent>>()

        val reply = runBlocking(Dispatchers.IO) {
            handler.handleStreamRequest("com.example.cast", request.toByteArray()) { name, bytes ->
                events.add(name to ConnectionEvent.parseFrom(bytes)); true
            }
        }
        assertEquals(0, (reply as ByteArray).size)
        val (name, event) = events.single()
        assertEquals("requestGlobalDeviceConnection", name)
        assertEquals(ConnectionEvent.EventType.CONNECTION_FAIL, event.type)
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(event.result).resultCode)
        assertEquals("Lounge TV", DeviceInfo3.parseFrom(event.displayDevice).displayName)
    }
}
