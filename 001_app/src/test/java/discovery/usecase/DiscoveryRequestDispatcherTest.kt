package discovery.usecase

import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.service.DiscoveryRequestDispatcherResolver
import discovery2.DiscoveryServerHolder
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairRequestState

/**
 * The "Discovery" service as the program's registry builds it (the resolver the component registry reads, the
 * factory the module loads by name): its "rejectConnection" request answers the client's waiting pair prompt with
 * REJECT and leaves a fresh prompt for the next pairing, replying SUCCESS.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoveryRequestDispatcherTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.pendingDeferreds.clear()
    }

    @Test
    fun rejectConnectionAnswersTheWaitingPairPrompt() {
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.DATA_TRANS_MODULE))
        val service = DiscoveryRequestDispatcherResolver.instance()
        assertEquals("Discovery", service.serviceName)
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val prompt = CompletableDeferred<PairRequestState>()
        server.pendingDeferreds["com.a:1234:agent"] = prompt

        val reply = SealedResult.parseFrom(service.dispatchSync("rejectConnection", "", client.toByteArray()))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertTrue(prompt.isCompleted)
        assertEquals(PairRequestState.REJECT, prompt.getCompleted())
        val next = server.pendingDeferreds["com.a:1234:agent"]!!
        assertFalse(next === prompt || next.isCompleted)
    }
}
