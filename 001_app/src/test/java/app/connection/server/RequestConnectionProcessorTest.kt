package app.connection.server

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.AgentManagerUtils
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.ConnectionRequestDispatcherImpl
import datatrans.transport.TransportException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair2.DeviceRole
import remote.RemoteDeviceInfo
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import transport.TransportProxy
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * A client's requestConnection to a remote device (extras tagged RemoteDevice) asks the transport, as seeker, for a
 * channel link to the device's ids; a link the transport refuses is an ERROR reply.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RequestConnectionProcessorTest {

    private val transportLazy = AgentManagerUtils.agentManagerLazy
    private val lazyFields = transportLazy.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
    private val savedLazy = lazyFields.map { it.get(transportLazy) }
    private val client = InternalAgentClient.newBuilder().setAgentId("agent-remote").setChannelName("remote")
        .setAppName("Pair").setPkg("com.example.pair").setPid(5454).setRole(Role.Seeker).build()

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        lazyFields.forEachIndexed { i, field -> field.set(transportLazy, savedLazy[i]) }
        (ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy)
            .unregisterAgent(AgentClientUtils.fromInternal(client))
    }

    @Test
    fun aRefusedLinkToTheRemoteDeviceIsAnError() {
        val opened = ArrayList<ConnectionRequest>()
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TransportDelegate::class.java)) { _, _, _ -> null }
        lazyFields.single { it.name == "_value" }.set(transportLazy, TransportProxy(object : TransportDelegate by (unused as TransportDelegate) {
            override suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult> {
                opened.add(request)
                awaitConnectListener()
                return Result.failure(TransportException(-1, "no peer"))
            }
            override suspend fun registerAgent(agentClient: AgentClient, connectionListener: ConnectionListener,
                stateListener: AgentStateListener): Result<Boolean> = Result.success(true)
        }))
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId("0f0e").setTempId("temp-0f").build()
        val params = ConnectParams.newBuilder().setClient(client).setConnectType(ConnectType.SPP_INSECURE)
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_CHANNEL_ONLY)
            .setExtras(ExtensionArgs.newBuilder().setType("RemoteDevice").setArgs(remote.toByteString()).build().toByteString())
            .build()
        val dispatcher = ConnectionRequestDispatcherImpl()
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", client.toByteArray()) { _, _ -> true } }

        val reply = SealedResult.parseFrom(CompletableFuture.supplyAsync { dispatcher.dispatchSync("requestConnection", "client", params.toByteArray()) }
            .get(30, TimeUnit.SECONDS))

        assertEquals(ResultCode.ERROR, reply.resultCode)
        val request = opened.single()
        assertEquals(DeviceRole.SEEKER, request.role)
        assertEquals(OpenConnectionMode.CONNECT_CHANNEL_ONLY, request.openConnectionMode)
        assertEquals("0f0e" to "temp-0f", request.peerProtocolDeviceId to request.peerAddress)
    }
}
