// Stand-in for the UKEY2 handshake library (no registry serves one): the key work shared by its
// client session (ukey2.Ukey2Session) and server session (handshake.Ukey2Session). Written from
// their callers, not from any published UKEY2 source, so a peer built otherwise won't understand it.
//
// The exchange: the client sends a commitment (SHA-512 of its public key), the server answers with
// its own EC P-256 public key, the client then reveals its public key, which the server checks
// against the commitment. Both derive, from the ECDH secret with HKDF-SHA512 salted with the
// transcript, 64 bytes of session keys and 16 auth bytes.
package ukey2

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

internal object Ukey2Crypto {
    const val SESSION_KEYS_SIZE = 64
    const val AUTH_SIZE = 16

    fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC").apply {
        initialize(ECGenParameterSpec("secp256r1"))
    }.generateKeyPair()

    fun commitment(publicKey: ByteArray): ByteArray = MessageDigest.getInstance("SHA-512").digest(publicKey)

    /** The agreed keys: [sessionKeys] (64 bytes, two AES-256 keys) and [auth] (16 bytes). */
    class Derived(val sessionKeys: SecretKey, val auth: ByteArray)

    /** Throws IllegalArgumentException when the peer's key is no EC P-256 public key. */
    fun derive(own: PrivateKey, peerPublicKey: ByteArray, clientInit: ByteArray, serverInit: ByteArray): Derived {
        val secret = try {
            val peer = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(peerPublicKey))
            KeyAgreement.getInstance("ECDH").run {
                init(own)
                doPhase(peer, true)
                generateSecret()
            }
        } catch (e: Exception) {
            throw IllegalArgumentException("bad peer public key: ${e.message}", e)
        }
        val salt = MessageDigest.getInstance("SHA-512").digest(clientInit + serverInit)
        val prk = hmac(salt, secret)
        return Derived(
            SecretKeySpec(expand(prk, "UKEY2 session keys", SESSION_KEYS_SIZE), "AES"),
            expand(prk, "UKEY2 auth", AUTH_SIZE)
        )
    }

    private fun hmac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA512").run {
            init(SecretKeySpec(key, "HmacSHA512"))
            doFinal(data)
        }

    /** HKDF-Expand (RFC 5869) with HMAC-SHA512. */
    private fun expand(prk: ByteArray, info: String, length: Int): ByteArray {
        val out = ByteArray(length)
        var block = ByteArray(0)
        var done = 0
        var counter = 1
        while (done < length) {
            block = hmac(prk, block + info.toByteArray() + byteArrayOf(counter.toByte()))
            val n = minOf(block.size, length - done)
            System.arraycopy(block, 0, out, done, n)
            done += n
            counter++
        }
        return out
    }
}
