/*
 * Derives a client id by hashing a protocol device id's bytes with SHA-256. The factory returns a
 * failed Result carrying an INTERNAL_ERROR ServiceException when no SHA-256 provider exists. The
 * hex form of the digest is computed on the first read of clientId and then reused.
 */
package app.contract

import app.contract.ErrorCode2 as ErrorCode
import app.codec.bytesToHex
import app.codec.maskLeadingHalf
import logging.LogUtil
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CloudDeviceClientId(val hashBytes: ByteArray) {
    val clientId: String
        get() = clientIdLazy.value

    companion object CloudDeviceClientIdFactory {
        /**
         * 对设备id做SHA-256生成clientId。
         */
        fun create(deviceId: ProtocolDeviceId): Result<CloudDeviceClientId> {
            val deviceIdBytes = deviceId.deviceIdCopy
            val length = deviceIdBytes.size
            val digest = try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(deviceIdBytes, 0, length)
                instance.digest()
            } catch (e: NoSuchAlgorithmException) {
                LogUtil.logError("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
                null
            }
            // A null digest, left by the caught exception, takes the elvis branch and returns the
            // failure early.
            val result = digest
                ?.run {
                    CloudDeviceClientId(
                        hashBytes = this
                    )
                } ?: return Result.failure(
                ServiceException(
                    error = ErrorCode.INTERNAL_ERROR,
                    message = "Create CloudDeviceClientId failed."
                )
            )
            return Result.success(result)
        }
    }

    /**
     * This is built once and cached, so changing the contents of hashBytes after clientId is first
     * read does not change clientId.
     */
    private val clientIdLazy = lazy{
        bytesToHex(hashBytes)
    }

    private val maskedClientIdLazy = lazy{
        clientId.maskLeadingHalf()
    }
}
