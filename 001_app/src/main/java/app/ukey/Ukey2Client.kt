/*
 * Wraps one lazily created UKEY2 client session using P256 with SHA-512. It parses the server's
 * handshake reply into key material and logs any error before returning it as a Result failure.
 */
package app.ukey

import android.annotation.SuppressLint
import app.di3.ServiceContainer
import exceptions.KeyPair2
import logging2.LogLevel2
import ukey2.Ukey2HandshakeException
import ukey2.Ukey2Session
import java.io.Serializable

class Ukey2Client :
    HandshakeDelegate {

    var client: Ukey2Session? = null

    /**
     * Synchronized so concurrent first calls share one session, which is then reused by every
     * later call, including after finishHandshake.
     */
    @Synchronized
    @Throws(Ukey2HandshakeException::class)
    fun getOrCreateClient(): Ukey2Session {
        if (client == null) client =
            Ukey2Session(Ukey2Session.Step.CLIENT_START, Ukey2Session.CipherSuite.P256_SHA512)
        return client!!
    }

    @SuppressLint("VisibleForTests")
    override fun parseHandshake(handshakeData: ByteArray): Result<KeyPair2> {
        return try {
            val client = getOrCreateClient()
            client.parseMessage(handshakeData)
            val authString = client.authString
            // authString and nextSecret are read before finishHandshake is called.
            val nextSecret = client.nextSecret
            client.finishHandshake()
            val ukey2ClientPublicKey = client.iv
            val clientPublicKeyPublicKey = client.localKeyPair.key.encoded
            // hostAuthKey is the first half of the encoded local public key, so 90 bytes give
            // bytes 0 to 44. serverPublicKey is the first 12 bytes of iv, so a shorter iv throws
            // and becomes a failure.
            Result.success(
                KeyPair2(
                    hostAuthKey = clientPublicKeyPublicKey.copyOfRange(
                        0,
                        clientPublicKeyPublicKey.size / 2
                    ),
                    initialVector = ukey2ClientPublicKey,
                    profileKey = nextSecret,
                    pinCode = authString,
                    clientPublicKey = clientPublicKeyPublicKey,
                    serverPublicKey = ukey2ClientPublicKey.sliceArray(0..11)
                )
            )
        } catch (exception: Exception) {
            // A missing exception message is logged as an empty string.
            val errorMessage = exception.message ?: ""
            ServiceContainer.getLogger().log(LogLevel2.ERROR, "Ukey2ClientImpl", errorMessage)
            Result.failure(exception)
        }
    }

    /**
     * The client's opening message, as a Result (success or failure) typed Serializable. Only
     * Ukey2HandshakeException is caught.
     */
    override fun getSessionKey(): Serializable {
        return try {
            val client = getOrCreateClient()
            Result.success(client.authString)
        } catch (e: Ukey2HandshakeException) {
            val errorMessage = e.message ?: ""
            ServiceContainer.getLogger().log(LogLevel2.ERROR, "Ukey2ClientImpl", errorMessage)
            Result.failure<ByteArray>(e)
        }
    }


}
