package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPairAction
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentConnectResult
import kotlinx.coroutines.CompletableDeferred
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairRequestState

/**
 * The Discovery service's "acceptConnection" request: the client's answer (here a PIN check) goes to its waiting
 * pair prompt, a fresh prompt waits for the next step, and the reply is the connection's outcome; with no
 * connection waiting for an outcome the answer is still delivered but the reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class AcceptConnectionProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.pendingDeferreds.clear()
        server.connectionDeferreds.clear()
        // The server keeps the coordinator it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun deliversTheAnswerAndRepliesWithTheConnectionOutcome() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(null) }
        }))
        val key = "com.a:1234:agent"
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val params = ConnectParams.newBuilder().setClient(client).setPairAction(InternalPairAction.PIN_AUTH).build().toByteArray()
        val prompt = CompletableDeferred<PairRequestState>()
        server.pendingDeferreds[key] = prompt
        server.connectionDeferreds[key] = CompletableDeferred(Result.success<AgentConnectResult?>(AgentConnectResult(agentId = "agent")))
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("acceptConnection", "", params))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(PairRequestState.PIN_AUTH, prompt.getCompleted())
        val next = server.pendingDeferreds[key]!!
        assertFalse(next === prompt || next.isCompleted)

        server.connectionDeferreds.clear()
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("acceptConnection", "", params))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals("can not find the response deferred", refused.message)
        assertEquals(PairRequestState.PIN_AUTH, next.getCompleted())
    }
}
