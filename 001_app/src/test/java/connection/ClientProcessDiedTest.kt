package connection

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * When the connection service hears that a client process died (setStatus with its pid), the agents that process
 * registered leave the connection coordinator; another process's agents stay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ClientProcessDiedTest {

    private fun client(id: String, pid: Int) = InternalAgentClient.newBuilder().setAgentId(id).setChannelName("share")
        .setAppName("Share").setPkg("com.example.share").setPid(pid).setRole(Role.Provider).build()
    private val dead = client("agent-dead", 6161)
    private val alive = client("agent-alive", 6262)
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() = listOf(dead, alive).forEach { coordinator.unregisterAgent(AgentClientUtils.fromInternal(it)) }

    @Test
    fun aDeadProcessLosesItsAgents() {
        val dispatcher = ConnectionRequestDispatcherImpl()
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        listOf(dead, alive).forEach { runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", it.toByteArray()) { _, _ -> true } } }
        assertNotNull(coordinator.getAgent(AgentClientUtils.fromInternal(dead)))

        dispatcher.setStatus(6161)

        // The coordinator drops the agent on its own coroutine once its links are closed.
        val deadline = System.nanoTime() + 10_000_000_000L
        while (coordinator.getAgent(AgentClientUtils.fromInternal(dead)) != null && System.nanoTime() < deadline) Thread.sleep(10)
        assertNull(coordinator.getAgent(AgentClientUtils.fromInternal(dead)))
        assertNotNull(coordinator.getAgent(AgentClientUtils.fromInternal(alive)))
    }
}
