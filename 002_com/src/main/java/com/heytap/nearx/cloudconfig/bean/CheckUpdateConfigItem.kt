/*
 * Models one protobuf message that pairs a config code with a version number, and converts it to
 * and from the wire format through the companion ADAPTER. Instances are immutable: newBuilder is
 * hidden and throws, so changes go through copy. Decoding keeps any tag other than 1 and 2 as
 * unknownFields. encode writes those bytes back after the known fields, equals and hashCode take
 * them into account, and redact drops them.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Both fields may be null. A null field writes no bytes when encoded and is left out of toString.
 */
class CheckUpdateConfigItem(
        @field:WireField(
                tag = 1,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val config_code: String? = null,
        @field:WireField(
                tag = 2,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32"
        )
        val version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is CheckUpdateConfigItem
                && unknownFields == other.unknownFields
                && config_code == other.config_code
                && version == other.version
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, and 0 means it has not been computed
        // yet. A message whose hash works out to 0, such as one with both fields null, is
        // therefore recomputed on every call. For example, config_code "a" (hash 97) with version
        // 3 gives 97 * 37 + 3 = 3592.
        var result = hashCode
        if (result == 0) {
            result = config_code?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are listed: config_code "x" with no version prints
     * CheckUpdateConfigItem{config_code=x}.
     */
    override fun toString() = mutableListOf<String>().apply {
        if (config_code != null) add("config_code=" + config_code)
        if (version != null) add("version=" + version)
    }.joinToString(
            separator = ", ",
            prefix = "CheckUpdateConfigItem{",
            postfix = "}"
    )

    fun copy(
            config_code: String? = this.config_code,
            version: Int? = this.version,
            unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigItem::class.java
        ) {

            // This must match what encode writes. A null field adds 0, and the unknown bytes count
            // as they are.
            override fun encodedSize(value: CheckUpdateConfigItem): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                            ProtoAdapter.INT32.encodedSizeWithTag(2, value.version) +
                            value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                // forEachTag returns the raw bytes of every tag passed to readUnknownField. If tag
                // 1 or 2 appears more than once, the last value wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigItem(
                        config_code = config_code,
                        version = version,
                        unknownFields = unknownFields
                )
            }

            // Neither field is marked redacted, so only unknownFields are cleared.
            override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem = value.copy(
                    unknownFields = ByteString.EMPTY
            )
        }
    }
}
