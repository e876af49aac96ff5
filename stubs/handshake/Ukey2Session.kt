// Stand-in for the UKEY2 handshake library's server session (no registry serves one); the
// exchange is described in ukey2/Ukey2Crypto. Only the members app.ukey2.Ukey2ServerImpl calls.
package handshake

import ukey2.Ukey2Crypto
import java.security.MessageDigest
import javax.crypto.SecretKey

class Ukey2HandshakeException(message: String) : Exception(message)

class Ukey2Session(role: HandshakeRole, cipher: HandshakeCipher) {

    enum class HandshakeRole { SERVER_START }

    enum class HandshakeCipher { P256_SHA512 }

    /** A call out of the session's order (a step whose message has not come yet). */
    class SessionException(message: String) : Exception(message)

    /** The session keys agreed with the client (64 bytes: two AES-256 keys). */
    class SessionKeys(val publicKey: SecretKey)

    private val ownKeys = Ukey2Crypto.newKeyPair()
    private var clientInit: ByteArray? = null
    private var clientFinish: ByteArray? = null
    private var serverInitSent = false
    private var derived: Ukey2Crypto.Derived? = null

    /** The client's init (its commitment) first, then its finish (its public key). */
    @Throws(Ukey2HandshakeException::class)
    fun parseMessage(message: ByteArray) {
        when {
            clientInit == null -> {
                if (message.size != 64) throw Ukey2HandshakeException("client init is not a commitment")
                clientInit = message
            }
            serverInitSent && clientFinish == null -> clientFinish = message
            else -> throw Ukey2HandshakeException("unexpected handshake message")
        }
    }

    /** The server's message to send next: its public key after the client init, then none. */
    fun nextMessage(): ByteArray =
        if (clientInit != null && !serverInitSent) ownKeys.public.encoded else ByteArray(0)

    /** Ends the server's turn on the client init: gives the server init and awaits the finish. */
    @Throws(SessionException::class)
    fun finish(): ByteArray {
        if (clientInit == null) throw SessionException("no client init parsed")
        if (serverInitSent) throw SessionException("server init already sent")
        return nextMessage().also { serverInitSent = true }
    }

    /** Checks the client's public key against its commitment and derives the session keys. */
    @Throws(Ukey2HandshakeException::class)
    fun verify() {
        val init = clientInit ?: throw Ukey2HandshakeException("no client init parsed")
        val finish = clientFinish ?: throw Ukey2HandshakeException("no client finish parsed")
        if (!MessageDigest.isEqual(Ukey2Crypto.commitment(finish), init)) {
            throw Ukey2HandshakeException("client finish does not match its commitment")
        }
        derived = try {
            Ukey2Crypto.derive(ownKeys.private, finish, init, ownKeys.public.encoded)
        } catch (e: IllegalArgumentException) {
            throw Ukey2HandshakeException(e.message ?: "bad client finish")
        }
    }

    /** 16 bytes both sides derive (the client calls them its iv). */
    val authString: ByteArray
        get() = requireVerified().auth.copyOf()

    fun sessionKeys(): SessionKeys = SessionKeys(requireVerified().sessionKeys)

    private fun requireVerified(): Ukey2Crypto.Derived =
        derived ?: throw SessionException("handshake not verified")
}
