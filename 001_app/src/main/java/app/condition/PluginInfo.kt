/*
 * Defines a Wire message with four optional fields: tag 1 pluginName, tag 2 md5, tag 3 size as
 * int64 and tag 4 path. Any other tags it reads are kept as unknownFields, so they are written
 * back out unchanged. The companion ADAPTER does all the byte work: encodedSize and encode walk
 * the fields in the same tag order, and decode rebuilds an instance through the five-argument
 * constructor. Instances are immutable and have no builder.
 */
package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.Message as JsonMessage
import com.squareup.wire.ProtoReader as JsonReader
import com.squareup.wire.ProtoWriter as JsonWriter
import okio.ByteString

/** 插件信息 */
class PluginInfo : JsonMessage<PluginInfo, Nothing> {

    val pluginName: String?

    val md5: String?

    val size: Long?

    val path: String?

    constructor(
        pluginName: String?,
        md5: String?,
        size: Long?,
        path: String?,
        unknownFields: ByteString
    ) : super(PluginInfo.ADAPTER, unknownFields) {
        this.pluginName = pluginName
        this.md5 = md5
        this.size = size
        this.path = path
    }

    constructor() : this(
        null,
        null,
        null,
        null,
        ByteString.EMPTY
    )

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        // Because unknownFields takes part in equality, two messages with the same four fields but
        // different unknown tags are unequal.
        return unknownFields == other.unknownFields && pluginName == other.pluginName && md5 == other.md5 && size == other.size && path == other.path
    }

    override fun hashCode(): Int {
        // super.hashCode caches the hash, with 0 meaning not yet computed, and unknownFields are
        // left out, which still agrees with equals. A null field hashes to 0, so an instance with
        // all four fields null hashes to 0 and is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = pluginName.hashCode()
            result = result * 37 + (md5.hashCode())
            result = result * 37 + (size.hashCode())
            result = result * 37 + (path.hashCode())
            super.hashCode = result
        }
        return result
    }

    override fun newBuilder(): Nothing = throw AssertionError("no builder")

    override fun toString(): String {
        val result: MutableList<String> = mutableListOf()
        // Null fields are omitted, so an instance with every field null prints PluginInfo{}.
        if (pluginName != null) result += "pluginName=$pluginName"
        if (md5 != null) result += "md5=$md5"
        if (size != null) result += "size=$size"
        if (path != null) result += "path=$path"
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: JsonCodec<PluginInfo> = object : JsonCodec<PluginInfo>(FieldEncoding.LENGTH_DELIMITED, PluginInfo::class) {
            override fun encodedSize(value: PluginInfo): Int {
                // A null field adds 0 bytes here and is not written by encode, which keeps this
                // size equal to what encode emits.
                return JsonCodec.STRING.encodedSizeWithTag(1, value.pluginName) + JsonCodec.STRING.encodedSizeWithTag(
                    2,
                    value.md5
                ) + JsonCodec.INT64.encodedSizeWithTag(3, value.size) + JsonCodec.STRING.encodedSizeWithTag(
                    4,
                    value.path
                ) + value.unknownFields.size
            }

            override fun encode(writer: JsonWriter, value: PluginInfo) {
                JsonCodec.STRING.encodeWithTag(writer, 1, value.pluginName)
                JsonCodec.STRING.encodeWithTag(writer, 2, value.md5)
                JsonCodec.INT64.encodeWithTag(writer, 3, value.size)
                JsonCodec.STRING.encodeWithTag(writer, 4, value.path)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: JsonReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // forEachTag returns the bytes of every tag passed to readUnknownField, and if a
                // known tag repeats, the last value wins.
                val unknownFields = reader.forEachTag { fieldNumber ->
                    when (fieldNumber) {
                        1 -> pluginName = JsonCodec.STRING.decode(reader)
                        2 -> md5 = JsonCodec.STRING.decode(reader)
                        3 -> size = JsonCodec.INT64.decode(reader)
                        4 -> path = JsonCodec.STRING.decode(reader)
                        else -> reader.readUnknownField(fieldNumber)
                    }
                }
                return PluginInfo(pluginName, md5, size, path, unknownFields)
            }

            override fun redact(value: PluginInfo): PluginInfo = value

        }
    }
}
