package app.connection.server

import app.databus.LongPair
import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import app.peer.ConnectorBinder
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.Role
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
 * A client's registerPayloadReceiver stream request: what then arrives on its agent's link (bytes, a
 * stream transfer's progress, an offered file) reaches the client as AgentEvents of that method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RegisterPayloadReceiverProcessorTest {

    private val internal = InternalAgentClient.newBuilder().setAgentId("agent-receiver").setChannelName("files")
        .setAppName("Files").setPkg("com.example.files").setPid(4949).setRole(Role.Provider).build()
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
    private val listeners = mutableListOf<Any>()

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ConnectionRequestDispatcherImpl().dispatchSync("unregisterPayloadReceiver", "client", internal.toByteArray())
        coordinator.unregisterAgent(AgentClientUtils.fromInternal(internal))
    }

    private val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectorBinder::class.java)) { _, m, args ->
        if (m.name.startsWith("set") && args?.size == 1) listeners.add(args[0])
        when (m.returnType) { Boolean::class.javaPrimitiveType -> false; Long::class.javaPrimitiveType -> 9L; else -> null }
    } as ConnectorBinder

    @Test
    fun whatArrivesOnTheLinkReachesTheClient() {
        val dispatcher = ConnectionRequestDispatcherImpl()
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", internal.toByteArray()) { _, _ -> true } }
        coordinator.getAgent(AgentClientUtils.fromInternal(internal))!!.addConnection(AgentLink(ConnectorType.SPP).apply {
            response = AgentConnectResult(connection = binder, connectionInfo = PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, 0x49)))
        })
        val heard = mutableListOf<Pair<String?, AgentEvent>>()
        val receiver = dispatcher.handlers.single { it.method == "registerPayloadReceiver" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) {
            receiver.handleStreamRequest("client", internal.toByteArray()) { key, bytes -> heard.add(key to AgentEvent.parseFrom(bytes)) }
        }

        listeners.filterIsInstance<AgentEventListener>().single()
            .onDataReceived(1, 9, 0, "xxhello".toByteArray(), 2, 5, 0, LongPair())
        listeners.filterIsInstance<PayloadStatusListener>().single().onIntsReceived(9, 1, 0, 17, 300, 9)
        listeners.filterIsInstance<FilePayloadListener>().single().onStringReceived(1, 0, 0, 18, "photo.jpg", 2048)

        assertEquals(setOf("registerPayloadReceiver"), heard.map { it.first }.toSet())
        val (bytes, progress, file) = heard.map { it.second }
        assertEquals(AgentEvent.EventType.PAYLOAD_RECEIVE to "hello", bytes.type to bytes.payload.data.toStringUtf8())
        assertEquals(listOf<Any>(AgentEvent.EventType.PAYLOAD_UPDATE, 17, InternalPayloadBuffer.TransferStatus.CANCELED, 300L),
            listOf(progress.type, progress.payload.id, progress.payload.status, progress.payload.transferredLength))
        assertEquals(listOf<Any>(AgentEvent.EventType.PAYLOAD_REQUEST, 18, "photo.jpg", 2048L),
            listOf(file.type, file.payload.id, file.payload.data.toStringUtf8(), file.payload.totalLength))
    }
}
