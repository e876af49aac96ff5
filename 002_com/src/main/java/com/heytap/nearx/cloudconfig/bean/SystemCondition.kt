package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * The device and build conditions sent with a check-update request (tag 3 of
 * [CheckUpdateConfigRequest]). Every field is optional; null means absent.
 */
class SystemCondition(
        val package_name: String? = null,
        val version_code: Int? = null,
        val build_number: String? = null,
        val channel_id: String? = null,
        val platform_brand: String? = null,
        val platform_os_version: String? = null,
        val platform_android_version: Int? = null,
        val model: String? = null,
        val region_code: String? = null,
        val adg_model: Int? = null,
        val preview: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    private fun strings() = listOf(package_name, build_number, channel_id, platform_brand, platform_os_version, model, region_code)
    private fun ints() = listOf(version_code, platform_android_version, adg_model, preview)

    override fun equals(other: Any?): Boolean = other === this || (other is SystemCondition
            && unknownFields == other.unknownFields && strings() == other.strings() && ints() == other.ints())

    override fun hashCode(): Int = strings().hashCode() * 37 + ints().hashCode()

    override fun toString() = "SystemCondition{package_name=$package_name, version_code=$version_code, " +
            "region_code=$region_code, model=$model}"

    companion object {
        private val STRING_TAGS = intArrayOf(1, 3, 4, 5, 6, 8, 9)
        private val INT_TAGS = intArrayOf(2, 7, 10, 11)

        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> = object : ProtoAdapter<SystemCondition>(
                FieldEncoding.LENGTH_DELIMITED, SystemCondition::class.java) {

            override fun encodedSize(value: SystemCondition): Int {
                var size = value.unknownFields.size
                value.strings().forEachIndexed { i, s -> size += STRING.encodedSizeWithTag(STRING_TAGS[i], s) }
                value.ints().forEachIndexed { i, n -> size += INT32.encodedSizeWithTag(INT_TAGS[i], n) }
                return size
            }

            override fun encode(writer: ProtoWriter, value: SystemCondition) {
                value.strings().forEachIndexed { i, s -> STRING.encodeWithTag(writer, STRING_TAGS[i], s) }
                value.ints().forEachIndexed { i, n -> INT32.encodeWithTag(writer, INT_TAGS[i], n) }
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): SystemCondition {
                val s = arrayOfNulls<String>(STRING_TAGS.size)
                val n = arrayOfNulls<Int>(INT_TAGS.size)
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        in STRING_TAGS -> s[STRING_TAGS.indexOf(tag)] = STRING.decode(reader)
                        in INT_TAGS -> n[INT_TAGS.indexOf(tag)] = INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SystemCondition(s[0], n[0], s[1], s[2], s[3], s[4], n[1], s[5], s[6], n[2], n[3], unknownFields)
            }

            override fun redact(value: SystemCondition): SystemCondition = SystemCondition(value.package_name,
                    value.version_code, value.build_number, value.channel_id, value.platform_brand,
                    value.platform_os_version, value.platform_android_version, value.model, value.region_code,
                    value.adg_model, value.preview)
        }
    }
}
