package app.connection.server

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import app.peer.ConnectorBinder
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair2.PairDevice
import java.lang.reflect.Proxy

/**
 * The connection service's payload requests over an agent's connected link: sendPayload answers the
 * link's transfer id, and acceptPayload, rejectPayload and cancelPayload succeed only for a transfer
 * the client's link holds; an agent without a connected link is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class PayloadRequestsTest {

    private fun client(id: String) = InternalAgentClient.newBuilder().setAgentId(id).setChannelName("files")
        .setAppName("Files").setPkg("com.example.files").setPid(4848).setRole(Role.Seeker).build()
    private val linked = client("agent-payload")
    private val unlinked = client("agent-payload-nolink")
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
    private val written = mutableListOf<String>()

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() = listOf(linked, unlinked).forEach { coordinator.unregisterAgent(AgentClientUtils.fromInternal(it)) }

    private val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectorBinder::class.java)) { _, m, args ->
        when (m.name) {
            "writeBytes" -> (args[0] as ByteArray).let { if (it.isEmpty()) -5 else { written.add(String(it)); 41 } }
            "checkPermission" -> args[0] == 3 && args[1] == "com.example.files"
            // the link's reject and cancel of a transfer it holds
            "isSupported", "isEnabled" -> args[0] == 3
            "getConnectionId" -> 9L
            else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    } as ConnectorBinder

    private fun request(method: String, client: InternalAgentClient, id: Int = 0, data: String = "") = SealedResult.parseFrom(
        dispatcher.dispatchSync(method, "client", InternalPayloadBuffer.newBuilder().setClient(client)
            .setType(InternalPayloadType.BYTES).setId(id).setData(ByteString.copyFromUtf8(data)).build().toByteArray()))

    @Test
    fun payloadsGoOverTheConnectedLinkAndOnlyItsTransfersAreDecided() {
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        listOf(linked, unlinked).forEach { runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", it.toByteArray()) { _, _ -> true } } }
        coordinator.getAgent(AgentClientUtils.fromInternal(linked))!!.addConnection(AgentLink(ConnectorType.SPP).apply {
            response = AgentConnectResult(connection = binder, connectionInfo = PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, 0x48)))
        })

        val sent = request("sendPayload", linked, data = "hello")
        assertEquals(ResultCode.SUCCESS, sent.resultCode)
        assertEquals(listOf<Byte>(0, 0, 0, 41), sent.data.toByteArray().toList())
        assertEquals(listOf("hello"), written)
        assertEquals("2", request("sendPayload", linked).message)

        for (method in listOf("acceptPayload", "rejectPayload", "cancelPayload")) {
            assertEquals(method, ResultCode.SUCCESS, request(method, linked, id = 3).resultCode)
            assertEquals(method, ResultCode.ERROR, request(method, linked, id = 4).resultCode)
        }
        for (method in listOf("sendPayload", "acceptPayload", "rejectPayload", "cancelPayload")) {
            assertEquals(method, ResultCode.ERROR, request(method, unlinked, id = 3, data = "x").resultCode)
        }
        assertEquals(listOf("hello"), written)
    }
}
