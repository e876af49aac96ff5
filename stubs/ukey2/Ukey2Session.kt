// Stand-in for the UKEY2 handshake library's client session (no registry serves one); the
// exchange is described in Ukey2Crypto. Only the members app.ukey.Ukey2Client calls.
package ukey2

import javax.crypto.SecretKey

class Ukey2HandshakeException(message: String) : Exception(message)

class Ukey2Session(step: Step, cipherSuite: CipherSuite) {

    enum class Step { CLIENT_START }

    enum class CipherSuite { P256_SHA512 }

    /** The session keys agreed with the server (64 bytes: two AES-256 keys). */
    class SessionKeyPair(val key: SecretKey)

    private val ownKeys = Ukey2Crypto.newKeyPair()
    private var derived: Ukey2Crypto.Derived? = null

    /** The client's next message after the server's answer: its public key, revealed. */
    val nextSecret: ByteArray = ownKeys.public.encoded

    /** The client's opening message: the commitment to [nextSecret] that authenticates it. */
    val authString: ByteArray = Ukey2Crypto.commitment(nextSecret)

    /** Parses the server's answer (its public key) and derives the session keys. */
    @Throws(Ukey2HandshakeException::class)
    fun parseMessage(message: ByteArray) {
        if (derived != null) throw Ukey2HandshakeException("server message already parsed")
        derived = try {
            Ukey2Crypto.derive(ownKeys.private, message, authString, message)
        } catch (e: IllegalArgumentException) {
            throw Ukey2HandshakeException(e.message ?: "bad server message")
        }
    }

    /** Ends the client's part; fails when the server's answer never came. */
    @Throws(Ukey2HandshakeException::class)
    fun finishHandshake() {
        requireDerived()
    }

    /** 16 bytes both sides derive (the server calls them its auth string). */
    val iv: ByteArray
        get() = requireDerived().auth.copyOf()

    val localKeyPair: SessionKeyPair
        get() = SessionKeyPair(requireDerived().sessionKeys)

    private fun requireDerived(): Ukey2Crypto.Derived =
        derived ?: throw Ukey2HandshakeException("handshake not complete: no server message parsed")
}
