/*
 * Runs a shared-secret authentication exchange between two paired devices. The seeker sends an
 * HMAC-tagged, AES-CTR-encrypted content message and waits for an AES-CBC-encrypted result; the
 * provider receives and verifies that message, compares or confirms the content, and replies with
 * the result. Incoming payloads reach the waiting side through handleMessage, which forwards them
 * to the sender callback that each receive method installs before suspending. isAcceptable must
 * run first, since it sets the role that getTimeout reads. PIN failures are counted in
 * failedAttempts, which is shared across recursive retries on either side.
 */
package pairing

import androidx.annotation.VisibleForTesting
import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.hex.concat
import app.logging2.ConnectionLog
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairNetworkError
import app.pair.error.PairPayloadError
import app.pair.error.PairSetupError
import connection.connector.Connector2
import connection.connector.ConnectorType
import connection.connector.Payload2
import packet.AuthenticationRequestPacket
import packet.AuthenticationResponsePacket
import pair2.AuthMode
import pair2.AuthResult
import pair2.AuthenticationContent
import pair2.AuthenticationContentFactory
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairHandlerBase
import pair2.PairRequest
import pair2.SharedBytes
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class PairAuthentication(
    private val transport: Connector2,
    private val session: PairRequest
) : PairHandlerBase {

    /**
     * Seeker waits 20000 ms and every other role 10000 ms; role stays SEEKER until isAcceptable
     * assigns it.
     */
    override fun getTimeout(): Long =
        if (role == DeviceRole.SEEKER) 20000L else 10000L

    /**
     * Holds the resume callback of whichever receive method is currently suspended; while it is
     * null, handleMessage drops the payload.
     */
    var sender: (suspend (Payload2) -> Unit)? = null
    override suspend fun handleMessage(payload: Payload2) {
        sender?.invoke(payload)
    }

    /**
     * Maps the mode and user input to content bytes; the PIN check works only when both sides
     * derive identical bytes from the same input.
     */
    private val keyDeriver: (AuthMode, String?) -> ByteArray = AuthSecretMapper.instance
    private var role: DeviceRole = DeviceRole.SEEKER
    /**
     * Passed to pinRequester as the current failure count and checked against 5 by both retry
     * paths.
     */
    private val failedAttempts = AtomicInteger(0)

    /**
     * Runs the authentication for the given device role.
     *
     * If the connector is network-based, the authentication mode is forced to PIN.
     * Returns right away when authentication is skipped.
     *
     * For [DeviceRole.SEEKER],
     * - delegates to Seeker auth handler.
     *
     * For any other role,
     * - starts Provider auth handler.
     *
     * Throws if no shared secret is available ; [session.pairStep == null].
     */
    override suspend fun isAcceptable(deviceRole: DeviceRole): Boolean {
        // Set before anything else because getTimeout depends on it.
        role = deviceRole
        // The SharedBytes supplies the AES and HMAC key (bytes) and the IV (extraBytes) for every
        // cipher below.
        val pairStep = session.pairStep
            ?: throw PairSetupError(1, 0, "No sharedSecret.")
        // On this connector any configured mode, including skip, is replaced by PIN.
        if (session.remoteDevice.connectorType == ConnectorType.NETWORK_SETUP) {
            session.authMode = AuthMode.PIN_AUTHENTICATION
        }
        if (AuthMode.SKIP_AUTHENTICATION == session.authMode) return true
        when (role) {
            DeviceRole.SEEKER -> {
                handleAuthenticationBySeeker(pairStep)
            }

            else -> {
                handleAuthenticationByProvider(pairStep)
            }
        }
        // Failures surface only as thrown errors, so a normal return is always true.
        return true
    }

    /**
     * Builds authentication-specific content depending on the authentication mode.
     *
     * The content is derived from a mapper and encapsulated via
     * [AuthenticationContentFactory].
     */
    suspend fun getAuthenticationContent(authMode: AuthMode): AuthenticationContent {
        // Chooses the input by session.authMode, not by the parameter; the parameter only reaches
        // keyDeriver. PIN asks pinRequester with the failure count (null without a requester);
        // customize uses passkey or falls back to an empty string.
        val input: String? = when (session.authMode) {
            AuthMode.PIN_AUTHENTICATION -> session.pinRequester?.invoke(failedAttempts.get())
            AuthMode.CUSTOMIZE_AUTHENTICATION -> session.passkey ?: ""
            else -> null
        }
        val bytes: ByteArray = keyDeriver(authMode, input)
        return AuthenticationContentFactory.create(bytes)
    }

    companion object {
        /**
         * create response packet that is sent from Provider to Seeker
         * @return [AuthenticationResponsePacket]
         */
        private fun createResponsePacket(
            result: AuthResult,
            sharedBytes: SharedBytes
        ): AuthenticationResponsePacket {
            try {
                // Plaintext must be exactly 16 bytes, one AES block, because CBC with NoPadding
                // accepts only whole blocks.
                val bytes = AuthenticationResponsePacket.Reader(result).rawBytes
                val cipherText = bytes.value
                if (cipherText.size != 16) throw PairSetupError(
                    1, 0, "Data size is unexpected"
                )
                // Same key and IV that receiveAuthenticationResult uses to decrypt this block.
                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                val aesKeySpec = SecretKeySpec(sharedBytes.bytes, "AES")
                val ivParam = IvParameterSpec(sharedBytes.extraBytes)
                cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, ivParam)
                return AuthenticationResponsePacket(cipher.doFinal(cipherText))
            } catch (e: Exception) {
                // Any failure here, including the size check, is rethrown as PairMessageError(3,
                // 2).
                ConnectionLog.logConnectionErrorWithTag(
                    "AuthenticationResponsePacket", "${e.message}"
                )
                throw PairMessageError(3, 2, null)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal suspend fun handleAuthenticationByProvider(sharedBytes: SharedBytes) {
        // Suspends until the seeker's message arrives and its HMAC verifies.
        val content = receiveAuthenticationContent(sharedBytes)
        val authResult: AuthResult = when (session.authMode) {
            AuthMode.PIN_AUTHENTICATION -> {
                // The provider derives its own content from its own PIN input and compares it byte
                // for byte with the seeker's content.
                if (getAuthenticationContent(session.authMode).payloadBytes.contentEquals(content.payloadBytes)) {
                    (CommonHelper.waitAndReturnSuccess())
                } else AuthResult.FAILURE
            }

            AuthMode.CUSTOMIZE_AUTHENTICATION -> {
                // The received payload is shown through onPinReceived; a missing confirmAction
                // counts as agreement.
                session.onPinReceived?.invoke(content.lazyPayload.value)
                val confirmAction = session.confirmAction
                val isAuthentication = confirmAction?.invoke() ?: true
                if (isAuthentication.not()) {
                    ConnectionLog.logConnectionWarningTagged(
                        "PairAuthenticationImpl", "disagree authentication."
                    )
                    // A FAILURE response is sent before throwing, so the waiting seeker receives a
                    // result instead of only a timeout.
                    CommonUtils.sendPairPayload(
                        transport,
                        createResponsePacket(AuthResult.FAILURE, sharedBytes).toPayload()
                    )
                    throw PairAuthError(3, 0, null)
                }
                ConnectionLog.logConnectionInfoWithTag(
                    "PairAuthenticationImpl", "agree authentication."
                )
                val passkeyResult = (CommonHelper.waitAndReturnSuccess())
                // The passkey result is sent once, without a retry.
                CommonUtils.sendPairPayload(
                    transport,
                    createResponsePacket(passkeyResult, sharedBytes).toPayload()
                )
                // Customize mode ends after this single send and never reaches the retry logic
                // below.
                return
            }

            else -> {
                // Only PIN and customize are handled; skip never gets here because isAcceptable
                // returns early.
                throw PairAuthError(3, 0, null)
            }
        }
        CommonUtils.sendPairPayload(
            transport,
            createResponsePacket(authResult, sharedBytes).toPayload()
        )
        if (AuthResult.SUCCESS == authResult) return

        // Only PIN retries. Failures 1 to 4 raise the counter below 5 and recurse; the fifth
        // failure makes it 5 and throws.
        if (session.authMode == AuthMode.PIN_AUTHENTICATION
            && failedAttempts.incrementAndGet() < 5
        ) {
            // The retry waits for a fresh message from the seeker.
            handleAuthenticationByProvider(sharedBytes)
        } else throw PairAuthError(3, 0, null)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal suspend fun handleAuthenticationBySeeker(sharedBytes: SharedBytes) {
        // Derived exactly as the provider derives its comparison content.
        val content = getAuthenticationContent(session.authMode)
        val random: ByteArray
        val encryptedContent: ByteArray
        val verifyKey: ByteArray
        try {
            // Fresh 8 random bytes per attempt are fed into the HMAC, so each attempt's tag
            // differs.
            random = ByteArray(8)
            SecureRandom().nextBytes(random)
            // The provider expects the decrypted layout to be type byte 4, a length byte, then the
            // content.
            val bytes = AuthenticationRequestPacket(content.payloadBytes).rawBytes
            val cipherText = bytes.value
            val aesKey = sharedBytes.bytes
            val ivParams = sharedBytes.extraBytes
            // CTR with NoPadding accepts plaintext of any length, unlike the CBC result block.
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val aesKeySpec = SecretKeySpec(aesKey, "AES")
            val ivParam = IvParameterSpec(ivParams)
            cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, ivParam)
            encryptedContent = cipher.doFinal(cipherText)
            // The same key bytes serve both AES and HMAC.
            val key = sharedBytes.bytes
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key, "HmacSHA256"))
            val hmac = mac.doFinal(random + encryptedContent)
                ?: throw IllegalArgumentException("HMacSha256 failed.")
            // Only the first 8 bytes of the 32-byte HMAC-SHA256 tag are sent.
            verifyKey = hmac.copyOf(8)
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                "AuthenticationRequestPacket", "${e.message}"
            )
            throw PairNetworkError(3, 2, null)
        }
        // Message type 4 carries tag, random and ciphertext in the order that
        // receiveAuthenticationContent slices them.
        CommonUtils.sendPairPayload(
            transport,
            Payload2(
                4.toByte(),
                concat(verifyKey, random, encryptedContent)
            )
        )
        // Suspends until the provider's 16-byte encrypted response arrives.
        val result = receiveAuthenticationResult(sharedBytes)
        if (AuthResult.SUCCESS == result) {
            return
        }
        // Non-PIN modes fail on the first non-success; PIN fails on the fifth. The thrown error
        // carries the remote device address as its payload.
        if (session.authMode != AuthMode.PIN_AUTHENTICATION ||
            failedAttempts.incrementAndGet() >= 5
        ) {
            val error = PairAuthError(3, 0, null)
            error.payload = session.remoteDevice.address
            throw error
        }
        handleAuthenticationBySeeker(sharedBytes)
    }

    suspend fun receiveAuthenticationContent(sharedBytes: SharedBytes): AuthenticationContent {
        // The next payload given to handleMessage resumes this coroutine with that payload.
        val message = suspendCancellableCoroutine<Payload2> { continuation ->
            sender = { payload -> continuation.resume(payload) }
        }
        try {
            val data = message.data
            // Layout: 8-byte verify key, 8-byte random number, encrypted content.
            val verifyKey = data.sliceArray(0 until 8)
            // Data shorter than 16 bytes makes slicing throw, which ends as PairPayloadError.
            val randomNumber = data.sliceArray(8 until 16)
            val encryptedAuthentication = data.sliceArray(16 until message.data.size)
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(sharedBytes.bytes, "HmacSHA256"))
            val hmac = mac.doFinal(randomNumber + encryptedAuthentication)
                ?: throw IllegalArgumentException("HMacSha256 failed.")
            val verifyKeyInput = hmac.copyOf(8)
            // The tag over random plus ciphertext is checked before anything is decrypted.
            if (verifyKeyInput.contentEquals(verifyKey).not()) {
                throw IllegalArgumentException("Verify failed.")
            }
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val aesKeySpec = SecretKeySpec(sharedBytes.bytes, "AES")
            val ivParam = IvParameterSpec(sharedBytes.extraBytes)
            cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivParam)
            val decryptedContent = cipher.doFinal(encryptedAuthentication)
            // Expected layout is type 4, then length n, then n bytes; for example n = 6 requires 8
            // decrypted bytes. The length byte is signed, so values of 128 and above give a
            // negative total and fail the check.
            when (val type = decryptedContent[0]) {
                4.toByte() -> {
                    val contentLength = decryptedContent[1] + 2
                    if (decryptedContent.size != contentLength) {
                        throw IllegalArgumentException("Invalid message.")
                    }
                    val contentBytes = decryptedContent.sliceArray(2 until decryptedContent.size)
                    return AuthenticationContentFactory.create(contentBytes)
                }

                else -> {
                    throw PairSetupError(
                        1, 0, "Message type is wrong, 0x${String.format("%02X", type)}"
                    )
                }
            }
        } catch (e: Exception) {
            // Every failure, including the wrong-type PairSetupError, is rethrown as
            // PairPayloadError(3, 7).
            ConnectionLog.logConnectionErrorWithTag(
                "AuthenticationRequestPacket", "${e.message}"
            )
            throw PairPayloadError(3, 7, null)
        }
    }

    suspend fun receiveAuthenticationResult(sharedBytes: SharedBytes): AuthResult {
        val message = suspendCancellableCoroutine<Payload2> { continuation ->
            sender = { payload -> continuation.resume(payload) }
        }
        try {
            val data = message.data
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val aesKeySpec = SecretKeySpec(sharedBytes.bytes, "AES")
            val ivParams = IvParameterSpec(sharedBytes.extraBytes)
            cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivParams)
            // Input must be a multiple of 16 bytes or doFinal throws; the decrypted block must
            // then be exactly 16 bytes.
            val encryptedData: ByteArray = cipher.doFinal(data)
            if (encryptedData.size != 16) throw PairSetupError(
                1, 0, "Data size is unexpected"
            )
            val pos = 0
            when (val type = encryptedData[pos]) {
                5.toByte() -> {
                    // The top bit of the second byte is the result flag and the low 7 bits are the
                    // error code. For example 0x80 gives SUCCESS, 0x01 TIMEOUT, 0x02 FAILURE, and
                    // any other value throws.
                    val resultType = (encryptedData[pos + 1].toInt() and 0xFF) ushr 7
                    val errorCode = encryptedData[pos + 1].toInt() and 0x7F
                    return when {
                        resultType == 1 && errorCode == 0 -> AuthResult.SUCCESS
                        resultType == 0 && errorCode == 1 -> AuthResult.TIMEOUT
                        resultType == 0 && errorCode == 2 -> AuthResult.FAILURE
                        else -> {
                            throw PairChannel(
                                1,
                                "AuthenticationResult illegal argument, result: $resultType, errorCode: $errorCode"
                            )
                        }
                    }
                }

                else -> {
                    throw PairSetupError(
                        1, 0, "Message type is wrong, 0x${String.format("%02X", type)}"
                    )
                }
            }
        } catch (e: Exception) {
            // Every failure, including PairChannel and PairSetupError, is rethrown as
            // PairNetworkError(3, 6).
            ConnectionLog.logConnectionErrorWithTag(
                "AuthenticationResponsePacket", "${e.message}"
            )
            throw PairNetworkError(3, 6, null)
        }
    }


}
