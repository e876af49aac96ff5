package app.connection.server

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.ConnectionRequestDispatcherImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection service's closeConnection request: closing a registered agent's links succeeds,
 * while an agent the coordinator does not know is answered with an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CloseConnectionHandlerTest {

    private fun client(id: String) = InternalAgentClient.newBuilder().setAgentId(id).setChannelName("cast")
        .setAppName("Cast").setPkg("com.example.cast").setPid(4545).setRole(Role.Seeker).build()
    private val known = client("agent-close")
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        (ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy)
            .unregisterAgent(AgentClientUtils.fromInternal(known))
    }

    private fun close(client: InternalAgentClient) = runBlocking(Dispatchers.IO) {
        SealedResult.parseFrom(dispatcher.dispatchSync("closeConnection", "user closed", client.toByteArray()))
    }

    @Test
    fun aRegisteredAgentClosesAndAnUnknownOneIsAnError() {
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", known.toByteArray()) { _, _ -> true } }

        assertEquals(ResultCode.SUCCESS, close(known).resultCode)
        val refused = close(client("agent-never-registered"))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals("close connection failed", refused.message)
    }
}
