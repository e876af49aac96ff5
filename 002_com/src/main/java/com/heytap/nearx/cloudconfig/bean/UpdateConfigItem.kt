package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * One config the server reports in a [CheckUpdateConfigResponse]: its code, the latest version
 * (a positive version to download, -1 deleted, -2 unavailable, 0 disabled), its type (1 database,
 * 2 file, 3 plugin zip), the url of the packaged config and download_under_wifi (1: on Wi-Fi only).
 */
class UpdateConfigItem(
        val config_code: String? = null,
        val version: Int? = null,
        val type: Int? = null,
        val url: String? = null,
        val download_under_wifi: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean = other === this || (other is UpdateConfigItem
            && unknownFields == other.unknownFields && config_code == other.config_code
            && version == other.version && type == other.type && url == other.url
            && download_under_wifi == other.download_under_wifi)

    override fun hashCode(): Int = listOf(config_code, version, type, url, download_under_wifi).hashCode()

    override fun toString() = "UpdateConfigItem{config_code=$config_code, version=$version, type=$type, url=$url}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = object : ProtoAdapter<UpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED, UpdateConfigItem::class.java) {

            override fun encodedSize(value: UpdateConfigItem): Int =
                    STRING.encodedSizeWithTag(1, value.config_code) +
                            INT32.encodedSizeWithTag(2, value.version) +
                            INT32.encodedSizeWithTag(3, value.type) +
                            STRING.encodedSizeWithTag(4, value.url) +
                            INT32.encodedSizeWithTag(5, value.download_under_wifi) +
                            value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                STRING.encodeWithTag(writer, 1, value.config_code)
                INT32.encodeWithTag(writer, 2, value.version)
                INT32.encodeWithTag(writer, 3, value.type)
                STRING.encodeWithTag(writer, 4, value.url)
                INT32.encodeWithTag(writer, 5, value.download_under_wifi)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): UpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                var type: Int? = null
                var url: String? = null
                var download_under_wifi: Int? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = STRING.decode(reader)
                        2 -> version = INT32.decode(reader)
                        3 -> type = INT32.decode(reader)
                        4 -> url = STRING.decode(reader)
                        5 -> download_under_wifi = INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return UpdateConfigItem(config_code, version, type, url, download_under_wifi, unknownFields)
            }

            override fun redact(value: UpdateConfigItem): UpdateConfigItem =
                    UpdateConfigItem(value.config_code, value.version, value.type, value.url, value.download_under_wifi)
        }
    }
}
