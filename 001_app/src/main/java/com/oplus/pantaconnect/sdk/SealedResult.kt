package com.oplus.pantaconnect.sdk

import com.google.protobuf.ByteString
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream

/**
 * The reply the service sends for each request, in protobuf wire form (proto3):
 * 1 result_code (enum), 2 error_code (enum), 3 data (bytes), 4 error_message (string).
 * Fields at their default value are not written, as proto3 does.
 */
class SealedResult private constructor(
    val resultCode: ResultCode,
    val errorCode: ErrorCode,
    val data: ByteString,
    val errorMessage: String
) {
    /** The error message under the name that the SDK's callers read it by. */
    val message: String get() = errorMessage

    fun toByteArray(): ByteArray {
        val bytes = ByteArrayOutputStream()
        val out = CodedOutputStream.newInstance(bytes)
        if (resultCode.number != 0) out.writeEnum(1, resultCode.number)
        if (errorCode.number != 0) out.writeEnum(2, errorCode.number)
        if (!data.isEmpty) out.writeBytes(3, data)
        if (errorMessage.isNotEmpty()) out.writeString(4, errorMessage)
        out.flush()
        return bytes.toByteArray()
    }

    fun toByteString(): ByteString = ByteString.copyFrom(toByteArray())

    fun toBuilder(): Builder = Builder().setResultCode(resultCode).setErrorCode(errorCode)
        .setData(data).setErrorMessage(errorMessage)

    override fun equals(other: Any?): Boolean = other is SealedResult && resultCode == other.resultCode &&
        errorCode == other.errorCode && data == other.data && errorMessage == other.errorMessage

    override fun hashCode(): Int = ((resultCode.hashCode() * 31 + errorCode.hashCode()) * 31 + data.hashCode()) * 31 +
        errorMessage.hashCode()

    override fun toString(): String =
        "SealedResult(resultCode=$resultCode, errorCode=$errorCode, data=${data.size()} bytes, errorMessage=$errorMessage)"

    class Builder {
        private var resultCode = ResultCode.UNKNOWN
        private var errorCode = ErrorCode.ERROR_CODE_UNKNOWN
        private var data: ByteString = ByteString.EMPTY
        private var errorMessage = ""

        fun setResultCode(value: ResultCode): Builder = apply { resultCode = value }
        fun setErrorCode(value: ErrorCode): Builder = apply { errorCode = value }
        fun setData(value: ByteString): Builder = apply { data = value }
        fun setErrorMessage(value: String): Builder = apply { errorMessage = value }
        fun build(): SealedResult = SealedResult(resultCode, errorCode, data, errorMessage)
    }

    companion object {
        private val DEFAULT = Builder().build()

        @JvmStatic
        fun newBuilder(): Builder = Builder()

        @JvmStatic
        fun getDefaultInstance(): SealedResult = DEFAULT

        /** Reads the wire form; unknown fields are skipped, a malformed input throws. */
        @JvmStatic
        fun parseFrom(bytes: ByteArray): SealedResult {
            val input = CodedInputStream.newInstance(bytes)
            val builder = Builder()
            while (true) {
                val tag = input.readTag()
                when (tag ushr 3) {
                    0 -> return builder.build()
                    1 -> builder.setResultCode(ResultCode.forNumber(input.readEnum()))
                    2 -> builder.setErrorCode(ErrorCode.forNumber(input.readEnum()))
                    3 -> builder.setData(input.readBytes())
                    4 -> builder.setErrorMessage(input.readStringRequireUtf8())
                    else -> if (!input.skipField(tag)) return builder.build()
                }
            }
        }

        @JvmStatic
        fun parseFrom(bytes: ByteString): SealedResult = parseFrom(bytes.toByteArray())
    }
}
