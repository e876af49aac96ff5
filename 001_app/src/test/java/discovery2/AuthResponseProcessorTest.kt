package discovery2

import com.oplus.pantaconnect.agents.AuthenticationParams
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Discovery service's "authResponse" request: the advertising side's wait for the client's authentication
 * answer ends with the client's agree flag (here a refusal), the reply is SUCCESS, and a fresh wait is armed for
 * the next request; with no wait armed the advertising side does not wait at all.
 */
@RunWith(RobolectricTestRunner::class)
class AuthResponseProcessorTest {

    private val server = DiscoveryServerHolder.server

    @Before
    @After
    fun restore() {
        server.discoverDeferreds.clear()
    }

    @Test
    fun theClientsAnswerEndsTheAuthenticationWait() {
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val waiter = AuthenticationResponseWaiter(server, client)
        assertTrue(runBlocking { waiter() })
        server.discoverDeferreds["com.a:1234:agent"] = CompletableDeferred()

        val (answer, reply) = runBlocking {
            withTimeout(5_000) {
                // The wait is suspended on the armed answer before the client's request arrives.
                val waiting = async(start = CoroutineStart.UNDISPATCHED) { waiter() }
                val reply = withContext(Dispatchers.IO) {
                    DiscoveryRequestDispatcherImpl().dispatchSync("authResponse", "",
                        AuthenticationParams.newBuilder().setClient(client).setIsAgree(false).build().toByteArray())
                }
                waiting.await() to SealedResult.parseFrom(reply)
            }
        }
        assertFalse(answer)
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertFalse(server.discoverDeferreds["com.a:1234:agent"]!!.isCompleted)
    }
}
