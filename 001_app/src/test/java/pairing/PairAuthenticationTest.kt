package pairing

import app.caltavo.PairReceiver
import app.devicemgr.DeviceMgrWrapper
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair2.AuthMode
import pair2.AuthResult
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import pair2.SharedBytes

/**
 * The authentication phase between the program's own seeker and provider: the seeker's content,
 * encrypted under the shared secret, is judged by the provider, whose encrypted result the seeker
 * reads.
 */
@RunWith(RobolectricTestRunner::class)
class PairAuthenticationTest {

    private class Link : Connector2 {
        val sent = mutableListOf<Payload2>()
        override fun send(payload: Payload2) { sent.add(payload) }
        override fun connect() {}
        override fun close() {}
        override fun startListening() {}
        override fun observePayloads(action: suspend (Payload2) -> Unit) {}
        override fun setEventListener(listener: PayloadReceiverRemover) {}
        override fun setStatusListener(listener: PayloadReceiverAdapter) {}
        override fun setDataHandler(type: Int, options: ConnectorOptions) {}
        override fun setProgressListener(listener: PairReceiver) {}
        override val address: String? = null
        override val linkType: DeviceInfo2.LinkType? = null
    }

    private val shared = SharedBytes(ByteArray(16) { it.toByte() }, ByteArray(16) { (it + 16).toByte() })

    private fun request(role: DeviceRole, mode: AuthMode, secret: String) =
        PairRequest(PairDevice(), DeviceMgrWrapper(null), ConnectorType.SPP_INSECURE, role = role).apply {
            authMode = mode
            pinRequester = { secret }
            passkey = secret
        }

    /** Runs one seeker attempt against the provider and returns the result the provider answered. */
    private suspend fun CoroutineScope.firstAnswer(seeker: PairRequest, provider: PairRequest): AuthResult {
        val seekerLink = Link()
        val providerLink = Link()
        val seekerJob = async { PairAuthentication(seekerLink, seeker).handleAuthenticationBySeeker(shared) }
        val providerSide = PairAuthentication(providerLink, provider)
        val providerJob = async { providerSide.handleAuthenticationByProvider(shared) }
        yield()
        providerSide.handleMessage(seekerLink.sent.single())
        withTimeout(5_000) { while (providerLink.sent.isEmpty()) delay(10) }
        val reader = PairAuthentication(Link(), seeker)
        val answer = async { reader.receiveAuthenticationResult(shared) }
        yield()
        reader.handleMessage(providerLink.sent.first())
        seekerJob.cancel()
        providerJob.cancel()
        return answer.await()
    }

    @Test
    fun theProviderRefusesAWrongPinAndAcceptsTheRightOne() = runBlocking {
        assertEquals(AuthResult.FAILURE, firstAnswer(
            request(DeviceRole.SEEKER, AuthMode.PIN_AUTHENTICATION, "9999"),
            request(DeviceRole.PROVIDER, AuthMode.PIN_AUTHENTICATION, "1234")))
        assertEquals(AuthResult.SUCCESS, firstAnswer(
            request(DeviceRole.SEEKER, AuthMode.PIN_AUTHENTICATION, "1234"),
            request(DeviceRole.PROVIDER, AuthMode.PIN_AUTHENTICATION, "1234")))
    }

    @Test
    fun customizedAuthenticationShowsTheSeekersPasskeyAndSendsTheClientsAnswer() = runBlocking {
        val shown = mutableListOf<String>()
        val provider = request(DeviceRole.PROVIDER, AuthMode.CUSTOMIZE_AUTHENTICATION, "").apply {
            onPinReceived = { shown += it }
            confirmAction = { true }
        }
        assertEquals(AuthResult.SUCCESS, firstAnswer(
            request(DeviceRole.SEEKER, AuthMode.CUSTOMIZE_AUTHENTICATION, "123456"), provider))
        assertEquals(listOf("123456"), shown)
    }
}
