/*
 * Runs the server side of a UKEY2 handshake on one lazily created Ukey2Session that both calls
 * share, so client init must be handled before client finish. Init parses the message, builds the
 * reply, verifies, and packs the keys and auth data into a KeyPair2. Finish parses the message and
 * completes the session. Caught failures are logged and returned as a failed Result.
 */
package app.ukey2

import android.annotation.SuppressLint
import app.di3.ServiceContainer
import exceptions.KeyPair2
import handshake.Ukey2HandshakeException
import handshake.Ukey2Session
import logging2.LogLevel2
import java.io.Serializable

class Ukey2ServerImpl : Ukey2Delegate {
    @SuppressLint("VisibleForTests")
    override fun handleClientInit(msg: ByteArray): Result<Any> {
        return try {
            val ukeyServerSession = getOrCreateSession()
            ukeyServerSession.parseMessage(msg)
            val nextMessage = ukeyServerSession.nextMessage()
            ukeyServerSession.verify()
            val authString = ukeyServerSession.authString
            val publicKey = ukeyServerSession.sessionKeys().publicKey.encoded
            // The seed is the first half of the encoded public key; for example, a 64-byte key
            // gives bytes 0 to 31.
            val seed = publicKey.copyOfRange(0, publicKey.size / 2)
            // 取认证串的前 12 个字节
            val text = authString.sliceArray(0 until 12)
            Result.success(KeyPair2(seed, authString, nextMessage, msg, publicKey, text))
        } catch (exception: Exception) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, "Ukey2ServerImpl", exception.message ?: "")
            Result.failure(exception)
        }
    }

    override fun handleClientFinish(msg: ByteArray): Serializable {
        return try {
            val ukeyServerSession = getOrCreateSession()
            ukeyServerSession.parseMessage(msg)
            Result.success(ukeyServerSession.finish())
        } catch (exception: Ukey2HandshakeException) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, "Ukey2ServerImpl", exception.message ?: "")
            Result.failure<Any>(exception)
        } catch (exception: Ukey2Session.SessionException) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, "Ukey2ServerImpl", exception.message ?: "")
            Result.failure<Any>(exception)
        }
    }

    private var session: Ukey2Session? = null

    /**
     * Synchronized so that two concurrent calls cannot each create a session; the first session is
     * kept for this object's lifetime.
     */
    @Synchronized
    @Throws(Ukey2HandshakeException::class)
    fun getOrCreateSession(): Ukey2Session {
        return session ?: Ukey2Session(
            Ukey2Session.HandshakeRole.SERVER_START,
            Ukey2Session.HandshakeCipher.P256_SHA512
        ).also {
            session = it
        }
    }


}
