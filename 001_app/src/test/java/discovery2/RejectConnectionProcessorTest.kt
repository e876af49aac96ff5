package discovery2

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairRequestState

/**
 * The Discovery service's "rejectConnection" request: the client's waiting pair prompt is answered REJECT, a
 * fresh prompt waits for its next request, another client's prompt is left alone, and the reply is SUCCESS.
 */
@RunWith(RobolectricTestRunner::class)
class RejectConnectionProcessorTest {

    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        server.pendingDeferreds.clear()
    }

    @Test
    fun rejectsTheClientsWaitingPrompt() {
        val prompt = CompletableDeferred<PairRequestState>()
        val others = CompletableDeferred<PairRequestState>()
        server.pendingDeferreds["com.a:1234:agent"] = prompt
        server.pendingDeferreds["com.b:77:agent"] = others
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("rejectConnection", "", client.toByteArray()))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(PairRequestState.REJECT, prompt.getCompleted())
        val next = server.pendingDeferreds["com.a:1234:agent"]!!
        assertFalse(next === prompt || next.isCompleted)
        assertFalse(others.isCompleted)
    }
}
