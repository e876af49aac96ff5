/*
 * Holds one update-check config entry and converts it to and from protobuf wire bytes through the
 * nested Wire ProtoAdapter subclass exposed as ADAPTER. decode reads tagged fields into locals,
 * builds an immutable instance and keeps unrecognised tags as unknownFields. encode writes the
 * fields back followed by those bytes, and encodedSize must reach the same byte count. equals also
 * compares unknownFields, while hashCode uses only the two fields, which stays consistent because
 * equal items share them.
 */
package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.Message
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/** 检测升级的config项，包含configCode与config版本号。*/
class CheckUpdateConfigItem(
    val configCode: String? = null,
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        return unknownFields == other.unknownFields &&
                configCode == other.configCode &&
                version == other.version
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // The hash is cached in the base Message field, but a computed 0 looks like "not yet
        // computed", so an item with both fields null recomputes on every call; configCode null
        // and version 5 give 0*37+5 = 5.
        if (result == 0) {
            result = configCode?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun newBuilder(): Nothing = throw AssertionError("no builder")

    override fun toString(): String {
        val components = mutableListOf<String>()
        if (configCode != null)
            components.add("config_code=$configCode")
        if (version != null)
            components.add("version=$version")
        return components.joinToString(", ", prefix = "CheckUpdateConfigItem{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: JsonCodec<CheckUpdateConfigItem> = CheckUpdateConfigItemAdapter()
    }

    class CheckUpdateConfigItemAdapter : JsonCodec<CheckUpdateConfigItem>(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigItem::class) {
        override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
            var configCode: String? = null
            var version: Int? = null
            // forEachTag visits every field and returns the bytes of tags sent to
            // readUnknownField; a repeated tag overwrites the earlier value, so the last
            // occurrence wins.
            val bs = reader.forEachTag { tag ->
                when (tag) {
                    1 -> configCode = JsonCodec.STRING.decode(reader)
                    2 -> version = JsonCodec.INT32.decode(reader)
                    else -> reader.readUnknownField(tag)
                }
            }
            return CheckUpdateConfigItem(
                configCode = configCode,
                version = version,
                unknownFields = bs
            )
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
            JsonCodec.STRING.encodeWithTag(writer, 1, value.configCode)
            JsonCodec.INT32.encodeWithTag(writer, 2, value.version)

            // Unknown bytes are written last, so a decode-then-encode round trip keeps them but
            // after the known fields; encodeWithTag writes nothing for a null value.
            writer.writeBytes(value.unknownFields)
        }

        override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem = value

        override fun encodedSize(value: CheckUpdateConfigItem): Int {
            val sum = JsonCodec.STRING.encodedSizeWithTag(1, value.configCode) +
                    JsonCodec.INT32.encodedSizeWithTag(2, value.version)

            return sum + value.unknownFields.size
        }
    }
}
