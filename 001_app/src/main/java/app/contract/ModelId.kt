/*
 * Wraps a 3-byte model id. The factory rejects any other length with a MODEL_ID_INVALID
 * ServiceException, but the public constructor accepts any length. The hex text is cached on first
 * use and is also what toString returns.
 */
package app.contract

import app.contract.ErrorCode2 as ErrorCode
import app.codec.bytesToHex

class ModelId(val rawBytes: ByteArray) {

    val text: String
        get() = textLazy.value

    object ModelIdFactory {

        fun create(modelIdBytes: ByteArray): ModelId {
            if(modelIdBytes.size != 3) {
                throw ServiceException(ErrorCode.MODEL_ID_INVALID)
            }
            return ModelId(modelIdBytes)
        }
    }

    /**
     * modelId的hex字符串。
     * */
    private val textLazy = lazy {
        bytesToHex(rawBytes)
    }

    /**
     * 获取modelIdBytes。
     * */
    fun getBytes(): ByteArray = bytesLazy.value

    private val bytesLazy = lazy {
        rawBytes
    }

    override fun toString(): String {
        return text
    }
}
