/*
 * Models plugin metadata (name, md5, size, path) as a Wire protobuf message and carries the
 * adapter that turns it into bytes and back. Every field is optional, so null means the field was
 * absent on the wire. `ADAPTER` drives encoding: `encodedSize` and `encode` walk the tags 1 to 4
 * in order and then append the kept unknown bytes. `decode` rebuilds an instance from a
 * `ProtoReader`. `equals`, `hashCode`, `toString` and `copy` give value semantics over the same
 * four fields.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import okio.ByteString

class PluginInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val pluginName: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val md5: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#UINT64"
    )
    val size: Long? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val path: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * Hidden from Kotlin callers because the second type argument is `Nothing`, so no builder
     * exists; calling it always throws `AssertionError`, and `copy` takes its place.
     */
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Unknown fields take part in equality, so two messages with the same four values but
     * different unknown tag bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        return unknownFields == other.unknownFields
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    /**
     * The hash is cached in the inherited `hashCode` slot, with 0 meaning not yet computed; a
     * message whose fields hash to exactly 0 is recomputed on every call. Unknown fields are left
     * out, which still agrees with `equals` because equal messages share the four field values.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Null fields are skipped, so `PluginInfo(pluginName = "a", size = 5)` prints
     * `PluginInfo{pluginName=a, size=5}` and an empty message prints `PluginInfo{}`.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(
            prefix = "PluginInfo{",
            separator = ", ",
            postfix = "}"
        )
    }

    /**
     * Defaults take each current value, so `copy(md5 = "x")` changes only `md5` and keeps the
     * unknown fields.
     */
    fun copy(
        pluginName: String? = this.pluginName,
        md5: String? = this.md5,
        size: Long? = this.size,
        path: String? = this.path,
        unknownFields: ByteString = this.unknownFields
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginInfo::class.java
        ) {
            // Must stay in step with `encode`: Wire counts a null field as 0 bytes and writes
            // nothing for it, and the unknown bytes are added raw because they already hold their
            // own tags.
            override fun encodedSize(value: PluginInfo): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
                size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.path)
                size += value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                // Writing the kept unknown bytes last lets a message that passed through this
                // class re-encode the tags it does not model.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // `forEachTag` loops until the message ends and returns the bytes gathered by
                // `readUnknownField`. If a tag repeats, the later value overwrites the earlier
                // one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        // Tag 3 is unsigned 64-bit but stored in a signed `Long`, so values above
                        // `Long.MAX_VALUE` come back negative.
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> path = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginInfo(
                    pluginName = pluginName,
                    md5 = md5,
                    size = size,
                    path = path,
                    unknownFields = unknownFields
                )
            }

            // No field is marked redacted, so only the unknown bytes are dropped and all four
            // values are kept.
            override fun redact(value: PluginInfo): PluginInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
