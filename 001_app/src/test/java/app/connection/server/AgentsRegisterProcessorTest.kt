package app.connection.server

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.ConnectionRequestDispatcherImpl
import connection.ConnectionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A client's registerAgents stream request puts its agent into the program's connection coordinator,
 * and its unregisterAgents request takes it out again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AgentsRegisterProcessorTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun aRegisteredAgentIsKnownUntilItIsUnregistered() {
        val internal = InternalAgentClient.newBuilder().setAgentId("agent-9").setChannelName("share")
            .setAppName("Share").setPkg("com.example.share").setPid(4242).setRole(Role.Provider).build()
        val client = AgentClientUtils.fromInternal(internal)
        val coordinator = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
        val dispatcher = ConnectionRequestDispatcherImpl()
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client-9", internal.toByteArray()) { _, _ -> true } }

        val agent = coordinator.getAgent(client)
        assertEquals(ConnectionStatus.ACCEPTED, agent?.client?.role)
        assertEquals("com.example.share", agent?.client?.pkg)

        runBlocking(Dispatchers.IO) { dispatcher.dispatchSync("unregisterAgents", "client-9", internal.toByteArray()) }
        // The coordinator drops the agent on its own coroutine once its links are closed.
        val deadline = System.nanoTime() + 10_000_000_000L
        while (coordinator.getAgent(client) != null && System.nanoTime() < deadline) Thread.sleep(10)
        assertNull(coordinator.getAgent(client))
    }
}
