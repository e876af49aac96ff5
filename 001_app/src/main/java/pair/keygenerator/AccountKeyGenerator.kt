/*
 * Runs an account-key pairing exchange in which a seeker and a provider agree on a SharedBytes key
 * built from stored account keys. On the seeker, generateKey encrypts a type-33 request with the
 * first stored key plus 16 fresh random bytes, sends it, and suspends on pendingResult.
 * onPayloadReceive routes type 33 to handleClientRequest on the provider and type 34 to
 * handleServerReply on the seeker. The provider tries each stored key until one yields a tag-33
 * message, then replies with a type-34 packet, while the seeker checks the reply's kind.
 * accountKey is the shared state, and completeKeyGeneration turns it into the result that
 * generateKey returns.
 */
package pair.keygenerator

import androidx.annotation.VisibleForTesting
import app.codec.sendPairPayload
import app.hex.toTwoBytes
import app.common.CommonHelper
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.header.ServiceSmartNetworking
import hex.concatBytes
import app.hex.parseAddress
import app.hex.macToString as toAddressString
import app.logging2.ConnectionLog
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairNetworkError
import app.pair.error.PairRejectedError
import app.pair.error.PairRoleError
import app.pair.error.PairSharedKeyError
import app.pair.error.PairTimeoutError
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.Payload2
import kotlinx.coroutines.CompletableDeferred
import logging2.LogLevel2
import pair.persistence.AccountKeyRepository
import pair2.AuthMode
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingCallback
import pair2.SharedBytes
import pairing.packets.HeadedPacket
import pairing.exceptions.InvalidMessageException
import java.util.concurrent.ConcurrentHashMap

/**
 * 登录账号方案
 */
internal class AccountKeyGenerator(
    private val transport: Connector2,
    private val role: DeviceRole,
    private val context: PairRequest
) : PairingCallback {

    /**
     * Only the first complete() takes effect, so later successes or failures after the first
     * completion are ignored.
     */
    private val pendingResult = CompletableDeferred<Result<SharedBytes>>()
    /**
     * Raw stored key that decrypted the current request; reset per request and required non-null
     * before the provider replies.
     */
    private var matchedKey: ByteArray? = null

    // 已收到的校验值，用于判断回复是否重复
    private val replayCache: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /**
     * Resolved on first use; if resolution throws, Kotlin's lazy retries on the next access
     * instead of caching the failure.
     */
    private val sourceLazy: Lazy<AccountKeyRepository> = lazy {
        ServiceContainer.scope.registry.resolve(AccountKeyRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountKeyRepository::class.java.name)
    }

    /**
     * Set by the seeker in generateKey and by the provider when a stored key matches; both
     * requireAccountKey and completeKeyGeneration read it.
     */
    var accountKey: SharedBytes? = null

    override suspend fun onPayloadReceive(payload: Payload2) {
        try {
            if (payload.type == 33.toByte()) {
                handleClientRequest(payload)
            }

            if (payload.type == 34.toByte()) {
                handleServerReply(payload)
            }
        } catch (e: ConnectionException) {
            // Only ConnectionException becomes a failed result that wakes generateKey; any other
            // exception propagates to this method's caller.
            pendingResult.complete(Result.failure(e))
        }
    }

    override suspend fun generateKey(): SharedBytes {

        // Only the seeker sends first; the provider goes straight to waiting until
        // handleClientRequest completes the result.
        if (role == DeviceRole.SEEKER) {
            val firstKey: ByteArray = sourceLazy.value.getAccountKeys().firstOrNull()
                ?: throw PairSharedKeyError("Account key keybased share secret empty.")
            // 随机填充字节
            val randomList = CommonHelper.randomBytes(16)
            // 账号密钥
            accountKey = SharedBytes(firstKey, randomList)
            val account = context.remoteDevice.address
            val physicalId = context.localDevice.idBytes
            val random3Byte = CommonHelper.randomBytes(3)
            // The provider reads 6 address bytes, 6 id bytes and 3 random bytes after the tag, so
            // with those sizes the plaintext is 1+6+6+3 = 16 bytes.
            val data =
                concatBytes(byteArrayOf(33), account.parseAddress(), physicalId, random3Byte)
            val data2 = CommonHelper.aesEncrypt(requireAccountKey(), data)
            // The 16 random bytes travel in clear after the ciphertext, so the provider can
            // rebuild SharedBytes(key, randomList) and try each stored key.
            val payload2 = Payload2(type = 33, data = concatBytes(data2, randomList))
            // 发送
            transport.sendPairPayload(payload2)
        }

        // Suspends until handleServerReply or handleClientRequest completes the result, or
        // onPayloadReceive records a ConnectionException.
        val result = pendingResult.await()

        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }

        return result.getOrThrow()
    }

    /**
     * 用于鉴权信息校验通过后使用
     */
    internal fun completeKeyGeneration() {
        val sharedBytes = accountKey

        // A null key means no exchange produced one, so the awaiting caller gets
        // PairSharedKeyError instead of a value.
        if (sharedBytes == null) {
            pendingResult.complete(
                Result.failure(
                    PairSharedKeyError()
                )
            )
        } else {
            pendingResult.complete(Result.success(sharedBytes))
        }
    }

    @VisibleForTesting
    internal fun requireAccountKey(): SharedBytes {
        return accountKey
            ?: throw PairSharedKeyError("Account key keybased share secret empty.")
    }

    internal suspend fun handleClientRequest(payload: Payload2) {
        if (role != DeviceRole.PROVIDER) { // 验证是否符合业务逻辑
            throw PairRoleError()
        }
        // Cleared so a key matched by an earlier request cannot satisfy the check below.
        matchedKey = null

        val data = payload.data

        // Payloads shorter than 32 bytes make copyOfRange throw, which is reported as
        // PairTimeoutError.
        val headPacket = try {
            val head: ByteArray = data.copyOfRange(0, 16)
            val body: ByteArray = data.copyOfRange(16, 32)
            HeadedPacket(head, body)
        } catch (e: Exception) {
            throw PairTimeoutError(3, 0, null)
        }


        val descryptResult = try {
            val nonceKey: ByteArray = headPacket.message
            var bytes = ByteArray(0)
            // The second 16 bytes act as the nonce half of the key; the first stored key whose
            // decryption starts with tag 33 wins.
            for (keyBytes in sourceLazy.value.getAccountKeys()) {
                val key = SharedBytes(keyBytes, nonceKey)
                val payload = CommonHelper.aesCbcDecrypt(key, headPacket.header)

                if (payload.isEmpty()) continue

                val tag = payload[0]
                if (tag == 33.toByte()) {
                    matchedKey = keyBytes
                    accountKey = key
                    bytes = payload
                    break
                }
            }

            // With no match the result is empty, so the range reads below throw and also surface
            // as PairTimeoutError.
            if (bytes.isEmpty()) {
                ConnectionLog.logConnectionWarning("No match accountKey found!")
            }
            bytes
        } catch (e: Exception) {
            throw PairTimeoutError(3, 0, null)
        }


        // The decrypted message needs at least 16 bytes (tag plus 6+6+3); anything shorter throws
        // and becomes PairTimeoutError.
        try {
            val offset: Int
            if (descryptResult.size - 1 < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                offset = 0
            } else {
                // pair type
                descryptResult[0]
                offset = 1
            }
            // address
            val address = descryptResult.copyOfRange(offset, offset + 6)
            // physical id
            descryptResult.copyOfRange(offset + 6, offset + 12)
            // random bytes
            descryptResult.copyOfRange(offset + 12, offset + 15)
            address.toAddressString()
        } catch (e: Exception) {
            throw PairTimeoutError(3, 0, null)
        }

        if (matchedKey == null) {
            throw PairNetworkError(3, 4, null)
        }

        // The reply is encrypted with accountKey before the result is completed, so the provider's
        // generateKey returns only after the reply was sent.
        sendServerResponsePacket()
        completeKeyGeneration()
    }

    internal fun handleServerReply(payload: Payload2) {
        if (role != DeviceRole.SEEKER) {
            throw PairRoleError()
        }

        val error = PairMessageError(3, 5, null)

        // Always passes when reached through onPayloadReceive; it guards direct calls with another
        // type.
        if (payload.type != 34.toByte()) {
            throw error
        }

        // Throws if generateKey has not yet set accountKey on this seeker.
        val secreKey = requireAccountKey()
        val rawBytes = CommonHelper.aesCbcDecrypt(secreKey, payload.data) ?: run {
            throw PairSharedKeyError()
        }

        // 解析数据
        val msg = ServiceSmartNetworking.parsePairingPacket(rawBytes)
        ServiceSmartNetworking.convertPairType(msg, context)
        val authFailedError = PairAuthError(1, 7, "AccountKey check reply failed")

        // A reply whose extra value was already seen is rejected as PairAuthError.
        if (CommonHelper.isDuplicateValue(replayCache, msg.extra)) {
            throw authFailedError
        }

        val rejectError = PairRejectedError()
        val negotiationFailedError = InvalidMessageException(3, 2, null)

        // Kind 2 means rejection, -1 negotiation failure, 1 success, 4 success with custom
        // authentication; any other kind throws.
        when (msg.kind) {
            2.toByte() -> {
                throw rejectError
            }

            (-1).toByte() -> {
                throw negotiationFailedError
            }

            1.toByte() -> {
                completeKeyGeneration()
            }

            4.toByte() -> {
                context.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
                completeKeyGeneration()
            }

            else -> {
                throw InvalidMessageException(3, 2, null)
            }
        }
    }

    /**
     * 对端信息校验通过后，生成本端校验信息并传输到seeker端
     */
    internal suspend fun sendServerResponsePacket() {
        val nonce = CommonHelper.randomBytes(6)
        val pin = context.resultProvider(context.remoteDevice)
        val authResult = ServiceSmartNetworking.mapAuthResult(pin.action)
        context.pairConnectorType = pin.selectedPairType
        val pairType = context.getPairType()
        val btMac = context.localDevice.device.spec?.btMac ?: ""
        val physicalId = context.localDevice.idBytes
        // Layout is tag 34, 2-byte pair type, local MAC bytes, physical id, one auth-result byte
        // and 6 random nonce bytes.
        val packetBytes = concatBytes(
            byteArrayOf(34),
            pairType.value.toTwoBytes(),
            btMac.parseAddress(),
            physicalId,
            byteArrayOf(authResult.code),
            nonce
        )
        // Uses the same SharedBytes that decrypted the request, so the seeker can decrypt with its
        // own accountKey.
        val encrypt = CommonHelper.aesEncrypt(requireAccountKey(), packetBytes)
        val payload = Payload2(type = 34, data = encrypt)
        transport.sendPairPayload(payload)
    }
}
