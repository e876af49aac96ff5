package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * The server's answer to a [CheckUpdateConfigRequest]: error_code 200 means usable, item_list the
 * configs to update and product_max_version the product version they bring.
 */
class CheckUpdateConfigResponse(
        val error_code: Int? = null,
        val item_list: List<UpdateConfigItem>? = emptyList(),
        val product_id: String? = null,
        val product_max_version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean = other === this || (other is CheckUpdateConfigResponse
            && unknownFields == other.unknownFields && error_code == other.error_code
            && item_list == other.item_list && product_id == other.product_id
            && product_max_version == other.product_max_version)

    override fun hashCode(): Int = listOf(error_code, item_list, product_id, product_max_version).hashCode()

    override fun toString() = "CheckUpdateConfigResponse{error_code=$error_code, item_list=$item_list, " +
            "product_id=$product_id, product_max_version=$product_max_version}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponse::class.java) {

            override fun encodedSize(value: CheckUpdateConfigResponse): Int =
                    INT32.encodedSizeWithTag(1, value.error_code) +
                            UpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list.orEmpty()) +
                            STRING.encodedSizeWithTag(3, value.product_id) +
                            INT32.encodedSizeWithTag(4, value.product_max_version) +
                            value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                INT32.encodeWithTag(writer, 1, value.error_code)
                UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list.orEmpty())
                STRING.encodeWithTag(writer, 3, value.product_id)
                INT32.encodeWithTag(writer, 4, value.product_max_version)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                var error_code: Int? = null
                val item_list = mutableListOf<UpdateConfigItem>()
                var product_id: String? = null
                var product_max_version: Int? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> error_code = INT32.decode(reader)
                        2 -> item_list.add(UpdateConfigItem.ADAPTER.decode(reader))
                        3 -> product_id = STRING.decode(reader)
                        4 -> product_max_version = INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigResponse(error_code, item_list, product_id, product_max_version, unknownFields)
            }

            override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse =
                    CheckUpdateConfigResponse(value.error_code, value.item_list, value.product_id, value.product_max_version)
        }
    }
}
