package sigma

import com.oplus.peldato.cryptography.CryptographyManagerFactoryImpl
import error.AttestationWrapException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

/**
 * Two devices that know each other's static keys run the SIGMA exchange the pairing uses (handshakes as the
 * cryptography manager makes them): both end with one session key; a stranger's key or a forged finish is refused.
 */
@RunWith(RobolectricTestRunner::class)
class SigmaHandshakeTest {
    private val exchanger = CryptographyManagerFactoryImpl().build()

    private fun keys(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    @Test
    fun bothSidesAgreeOnTheSessionKey() {
        val a = keys()
        val b = keys()
        val initiator = exchanger.agree(a, b.public)
        val responder = exchanger.agree(b, a.public)

        val msg2 = responder.readMsg1AndGetMsg2(initiator.createMsg1())
        initiator.readMsg2(msg2)
        responder.readMsg3(initiator.createMsg3())
        initiator.readMsg4(responder.createMsg4())

        assertEquals(32, initiator.getSessionKey().size)
        assertArrayEquals(initiator.getSessionKey(), responder.getSessionKey())
    }

    @Test
    fun aStrangersKeyOrAForgedFinishIsRefused() {
        val a = keys()
        val b = keys()
        val stranger = keys()
        // The initiator expects b but a stranger answers with its own static key.
        val initiator = exchanger.agree(a, b.public)
        val impostor = exchanger.agree(stranger, a.public)
        val msg2 = impostor.readMsg1AndGetMsg2(initiator.createMsg1())
        assertThrows(AttestationWrapException::class.java) { initiator.readMsg2(msg2) }

        // A responder expecting b refuses a's message 3.
        val initiator2 = exchanger.agree(a, b.public)
        val responder2 = exchanger.agree(b, stranger.public)
        initiator2.readMsg2(responder2.readMsg1AndGetMsg2(initiator2.createMsg1()))
        assertThrows(AttestationWrapException::class.java) { responder2.readMsg3(initiator2.createMsg3()) }

        // A finish MAC that is not the responder's is refused.
        assertThrows(AttestationWrapException::class.java) { initiator2.readMsg4("AAAA") }
    }

    @Test
    fun withoutAKeyStoreThePeersKeyIsRefused() {
        val a = keys()
        val initiator = SigmaHandshake(SigmaConfig(SigmaConfig.Builder().apply {
            privateKey = a.private
            publicKey = a.public
            publicKeyFormat = PublicKeyFormat.PUB_FORMAT_KEY
            curveName = "secp256r1"
        }))
        val msg2 = exchanger.agree(keys(), a.public).readMsg1AndGetMsg2(initiator.createMsg1())
        assertThrows(AttestationWrapException::class.java) { initiator.readMsg2(msg2) }
    }
}
