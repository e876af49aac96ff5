package app.device5

import com.google.protobuf.ByteString
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.InvalidProtocolBufferException

/**
 * The hide-device message of hide_device_data.proto (its descriptor is HideDeviceDataDescriptors):
 * one bytes field, rdi = 1, in the protobuf wire format.
 */
class RdiMessage private constructor(val rdi: ByteString) {

    /** An empty rdi is the default value and is left out, as proto3 does. */
    fun toByteArray(): ByteArray {
        if (rdi.isEmpty) return ByteArray(0)
        val out = ByteString.newOutput()
        val coded = CodedOutputStream.newInstance(out)
        coded.writeBytes(RDI_FIELD_NUMBER, rdi)
        coded.flush()
        return out.toByteString().toByteArray()
    }

    class Builder {
        private var rdi: ByteString = ByteString.EMPTY

        fun setRdi(value: ByteString): Builder = apply { rdi = value }

        fun build(): RdiMessage = RdiMessage(rdi)
    }

    companion object {
        const val RDI_FIELD_NUMBER = 1
        private const val RDI_TAG = (RDI_FIELD_NUMBER shl 3) or 2

        @JvmStatic
        fun newBuilder(): Builder = Builder()

        /** Unknown fields are skipped; a later rdi replaces an earlier one. */
        @JvmStatic
        @Throws(InvalidProtocolBufferException::class)
        fun parseFrom(data: ByteArray): RdiMessage {
            val input = CodedInputStream.newInstance(data)
            var rdi = ByteString.EMPTY
            while (true) {
                val tag = input.readTag()
                if (tag == 0) break
                if (tag == RDI_TAG) rdi = input.readBytes() else if (!input.skipField(tag)) break
            }
            return RdiMessage(rdi)
        }
    }
}
