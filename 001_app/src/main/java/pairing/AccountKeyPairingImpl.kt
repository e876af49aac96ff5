/*
 * Exchanges a 16-byte account key over the pairing connection, with channel as the one-shot
 * meeting point. On the seeker side, isAcceptable makes the key, sends it as payload type 32
 * encrypted with the shared secret, and completes channel with the plain bytes. On the other side,
 * handleMessage decrypts the incoming payload, checks it and completes channel. isAcceptable then
 * awaits channel on both sides, and readBytes returns the key; each rethrows a stored failure.
 * When the config or request marks the step skipped, readBytes returns an empty array and
 * isAcceptable returns true without touching channel.
 */
package pairing

import app.common.CommonHelper
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.Payload2
import app.pair.error.PairMessageError
import app.pair.error.PairPayloadError
import kotlinx.coroutines.CompletableDeferred
import logging2.LogLevel2
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import pair2.ByteArrayProvider
import pair2.DeviceRole
import pair2.PairRequest
import app.di3.ServiceContainer
import app.codec.sendPairPayload
import java.security.SecureRandom

class AccountKeyPairingImpl(
   private val connection: Connector2,
   private val session: PairRequest
) : ByteArrayProvider {

    private val logger = TaggedLogger("CaltaVo", "AccountKeyPairingImpl")

    /**
     * Only the first completion counts; a later complete call, from a second message for example,
     * is ignored.
     */
    private val channel = CompletableDeferred<Result<ByteArray>>()

    override suspend fun readBytes(): ByteArray {
        val isSkip = (session.config.isSkipped() || session.isAccountKeySkipped())
        logger.warn("getAccountKey, isSkip($isSkip)")
        if (isSkip) {
            return byteArrayOf()
        }
        // Suspends until handleMessage or the seeker branch of isAcceptable completes channel.
        val result = channel.await()
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return result.getOrThrow()
    }

    override fun getTimeout() = 10000L

    override suspend fun handleMessage(message: Payload2) {
        val messagetype = message.type
        logger.warn("receive payload with type ${messagetype.toInt()}")
        when (messagetype) {
            32.toByte() -> {

                val encryptedData = message.data

                // Any Exception raised while decrypting is logged and replaced by a
                // PairPayloadError. A throw here leaves channel uncompleted, so awaiting callers
                // are not woken by it.
                val decrypted = try {
                    session.sharedSecret?.let { CommonHelper.aesCbcDecrypt(it, encryptedData) }
                        ?: throw PairPayloadError(
                            1,
                            4,
                            "shared secret is empty."
                        )
                } catch (error: Exception) {
                    ConnectionLog.error("AccountKeyPairingImpl", error.toString())
                    throw PairPayloadError(
                        1,
                        4,
                        "accountKeyPair failed decrypt failed"
                    )
                }

                // The first byte is the message type; empty data leaves it at 0.
                var messageType: Byte = 0
                // Empty plaintext leaves messageType at 0, which fails the type check below.
                if (decrypted.size - 1 < 0) {
                    ServiceContainer.instance.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                } else {
                    messageType = decrypted[0]
                }
                if (messageType != 32.toByte()) {
                    ConnectionLog.warn("AccountKeyRequestPacket", "messageType invalid: ${messageType.toInt()}")
                } else {
                    val kscLength = decrypted.size
                    // The whole plaintext, type byte included, must be 16 bytes: a 17-byte result
                    // logs "kscLength invalid: 17" and falls through to the failure completion.
                    if (kscLength != 16) {
                        ConnectionLog.warn("AccountKeyRequestPacket", "kscLength invalid: ${kscLength}")
                    } else {
                        channel.complete(Result.success(decrypted))
                        // Returning here keeps the success from being followed by the failure
                        // completion below.
                        return
                    }
                }

                // error fall logic
                channel.complete(
                    Result.failure<ByteArray>(
                        PairPayloadError(
                            1,
                            4,
                            "handleKscRequest failed, data is valid from remote, or decrypt failed."
                        )
                    )
                )

            }

            else -> {
                // Any payload type other than 32 fails the phase with PairMessageError(1, 5).
                channel.complete(
                    Result.failure<ByteArray>(
                        PairMessageError(
                            1,
                            5,
                            "account key phase, pair message type is not valid!"
                        )
                    )
                )
            }
        }
    }

    override suspend fun isAcceptable(role: DeviceRole): Boolean {
        val isSkip = (session.config.isSkipped() || session.isAccountKeySkipped())
        logger.warn("accountKey phase create, isSkip($isSkip), role($role)")
        if (isSkip) {
            logger.warn("accountKey phase skip.")
            return true
        }

        // Only the seeker creates the key; the provider goes straight to awaiting what
        // handleMessage delivers.
        if (role == DeviceRole.SEEKER) {
            val secureRandom = SecureRandom()
            val accountKeyByteArray = ByteArray(16).also { secureRandom.nextBytes(it) }
            // The first byte is forced to 32 so the receiver's type check passes, which leaves 15
            // random bytes.
            accountKeyByteArray[0] = 32

            val encryptedAccountKeyByteArray = try {
                session.sharedSecret?.let { CommonHelper.aesEncrypt(it, accountKeyByteArray) }
                    ?: throw PairPayloadError(
                        1,
                        4,
                        "shared secret is empty."
                    )
            } catch (error: Exception) {
                val message = error.message.orEmpty()
                ServiceContainer.instance.logger.log(LogLevel2.ERROR, "PTC.CONN.AccountKeyPairingImpl", message)
                throw PairPayloadError(
                    1,
                    4,
                    "accountKeyPair failed encrypt failed"
                )
            }

            connection.sendPairPayload(Payload2(32, encryptedAccountKeyByteArray))
            // The plain key is stored, not the ciphertext that was sent, so the await below
            // returns at once for the seeker.
            channel.complete(Result.success(accountKeyByteArray))
        }

        val result = channel.await()
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        // The key itself is discarded here; readBytes is what returns it.
        result.getOrThrow()
        return true
    }


}
