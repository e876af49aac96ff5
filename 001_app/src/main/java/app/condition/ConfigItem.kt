package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.Message
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * One config that the check-update response lists: its id, type, version and where to download it.
 * Tag numbers are this program's own (no .proto of the server's message is here).
 */
class ConfigItem(
    val configId: String? = null,
    val configType: Int? = null,
    val configVersion: Int? = null,
    val downloadUrl: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConfigItem, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConfigItem) return false
        return unknownFields == other.unknownFields &&
                configId == other.configId &&
                configType == other.configType &&
                configVersion == other.configVersion &&
                downloadUrl == other.downloadUrl
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = configId?.hashCode() ?: 0
            result = result * 37 + (configType?.hashCode() ?: 0)
            result = result * 37 + (configVersion?.hashCode() ?: 0)
            result = result * 37 + (downloadUrl?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun newBuilder(): Nothing = throw AssertionError("no builder")

    override fun toString(): String {
        val components = mutableListOf<String>()
        if (configId != null) components.add("config_id=$configId")
        if (configType != null) components.add("config_type=$configType")
        if (configVersion != null) components.add("config_version=$configVersion")
        if (downloadUrl != null) components.add("download_url=$downloadUrl")
        return components.joinToString(", ", prefix = "ConfigItem{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: JsonCodec<ConfigItem> = ConfigItemAdapter()
    }

    class ConfigItemAdapter : JsonCodec<ConfigItem>(FieldEncoding.LENGTH_DELIMITED, ConfigItem::class) {
        override fun decode(reader: ProtoReader): ConfigItem {
            var configId: String? = null
            var configType: Int? = null
            var configVersion: Int? = null
            var downloadUrl: String? = null
            val bs = reader.forEachTag { tag ->
                when (tag) {
                    1 -> configId = JsonCodec.STRING.decode(reader)
                    2 -> configType = JsonCodec.INT32.decode(reader)
                    3 -> configVersion = JsonCodec.INT32.decode(reader)
                    4 -> downloadUrl = JsonCodec.STRING.decode(reader)
                    else -> reader.readUnknownField(tag)
                }
            }
            return ConfigItem(configId, configType, configVersion, downloadUrl, bs)
        }

        override fun encode(writer: ProtoWriter, value: ConfigItem) {
            JsonCodec.STRING.encodeWithTag(writer, 1, value.configId)
            JsonCodec.INT32.encodeWithTag(writer, 2, value.configType)
            JsonCodec.INT32.encodeWithTag(writer, 3, value.configVersion)
            JsonCodec.STRING.encodeWithTag(writer, 4, value.downloadUrl)
            writer.writeBytes(value.unknownFields)
        }

        override fun redact(value: ConfigItem): ConfigItem = value

        override fun encodedSize(value: ConfigItem): Int =
            JsonCodec.STRING.encodedSizeWithTag(1, value.configId) +
                    JsonCodec.INT32.encodedSizeWithTag(2, value.configType) +
                    JsonCodec.INT32.encodedSizeWithTag(3, value.configVersion) +
                    JsonCodec.STRING.encodedSizeWithTag(4, value.downloadUrl) +
                    value.unknownFields.size
    }
}
