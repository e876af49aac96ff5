package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * The manifest (file "TapManifest") of a plugin config: its id and version, the plugins it holds
 * with their MD5s, extra info, whether it was loaded (isValid) and, when not, why (errorType).
 */
class TapManifest(
        val artifactId: String? = null,
        val artifactVersion: Int? = null,
        val pluginList: List<PluginInfo> = emptyList(),
        val extInfo: String? = null,
        val isValid: Boolean? = null,
        val errorType: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<TapManifest, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean = other === this || (other is TapManifest
            && unknownFields == other.unknownFields && artifactId == other.artifactId
            && artifactVersion == other.artifactVersion && pluginList == other.pluginList
            && extInfo == other.extInfo && isValid == other.isValid && errorType == other.errorType)

    override fun hashCode(): Int = listOf(artifactId, artifactVersion, pluginList, extInfo, isValid, errorType).hashCode()

    override fun toString() = "TapManifest{artifactId=$artifactId, artifactVersion=$artifactVersion, " +
            "pluginList=$pluginList, extInfo=$extInfo, isValid=$isValid, errorType=$errorType}"

    fun copy(artifactId: String? = this.artifactId, artifactVersion: Int? = this.artifactVersion,
             pluginList: List<PluginInfo> = this.pluginList, extInfo: String? = this.extInfo,
             isValid: Boolean? = this.isValid, errorType: Int? = this.errorType,
             unknownFields: ByteString = this.unknownFields
    ): TapManifest = TapManifest(artifactId, artifactVersion, pluginList, extInfo, isValid, errorType, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TapManifest> = object : ProtoAdapter<TapManifest>(
                FieldEncoding.LENGTH_DELIMITED, TapManifest::class.java) {

            override fun encodedSize(value: TapManifest): Int =
                    STRING.encodedSizeWithTag(1, value.artifactId) +
                            INT32.encodedSizeWithTag(2, value.artifactVersion) +
                            PluginInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.pluginList) +
                            STRING.encodedSizeWithTag(4, value.extInfo) +
                            BOOL.encodedSizeWithTag(5, value.isValid) +
                            INT32.encodedSizeWithTag(6, value.errorType) +
                            value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: TapManifest) {
                STRING.encodeWithTag(writer, 1, value.artifactId)
                INT32.encodeWithTag(writer, 2, value.artifactVersion)
                PluginInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.pluginList)
                STRING.encodeWithTag(writer, 4, value.extInfo)
                BOOL.encodeWithTag(writer, 5, value.isValid)
                INT32.encodeWithTag(writer, 6, value.errorType)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): TapManifest {
                var artifactId: String? = null
                var artifactVersion: Int? = null
                val pluginList = mutableListOf<PluginInfo>()
                var extInfo: String? = null
                var isValid: Boolean? = null
                var errorType: Int? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> artifactId = STRING.decode(reader)
                        2 -> artifactVersion = INT32.decode(reader)
                        3 -> pluginList.add(PluginInfo.ADAPTER.decode(reader))
                        4 -> extInfo = STRING.decode(reader)
                        5 -> isValid = BOOL.decode(reader)
                        6 -> errorType = INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return TapManifest(artifactId, artifactVersion, pluginList, extInfo, isValid, errorType, unknownFields)
            }

            override fun redact(value: TapManifest): TapManifest = value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
