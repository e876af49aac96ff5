/*
 * Models the update-check reply: an optional error code, a list of ConfigItem entries, an optional
 * product id and an optional product max version, read and written as protobuf by the companion
 * adapter. Every constructor argument has a default, so absent fields stay null rather than
 * becoming zero. Decoding overwrites scalars on repeated tags, appends one ConfigItem per tag-2
 * record and keeps unrecognised tags as unknownFields. Encoding writes tags 1 to 4 in number order
 * and then those bytes, and encodedSize mirrors that sum.
 */
package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.Message
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

class CheckUpdateConfigResponse(
    val errorCode: Int? = null,
    val itemList: List<ConfigItem> = emptyList(),
    val productId: String? = null,
    val productMaxVersion: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(adapter, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        return unknownFields == other.unknownFields &&
                errorCode == other.errorCode &&
                itemList == other.itemList &&
                productId == other.productId &&
                productMaxVersion == other.productMaxVersion
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // With errorCode 0, an empty itemList, a null productId and productMaxVersion 2, the
            // steps give 0, 1, 37 and 37*37+2 = 1371.
            result = errorCode?.hashCode() ?: 0
            result = result * 37 + itemList.hashCode()
            result = result * 37 + (productId?.hashCode() ?: 0)
            result = result * 37 + (productMaxVersion?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * The builder type argument is Nothing, so no builder exists and this call always throws
     * AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError("no builder")

    override fun toString(): String {
        val components = mutableListOf<String>()
        if (errorCode != null)
            components.add("error_code=$errorCode")
        if (itemList.isNotEmpty())
            components.add("item_list=$itemList")
        if (productId != null)
            components.add("product_id=$productId")
        if (productMaxVersion != null)
            components.add("product_max_version=$productMaxVersion")
        // The checks test for null, not zero, so errorCode 0 with nothing else set prints
        // CheckUpdateConfigResponse{error_code=0}.
        return components.joinToString(", ", prefix = "CheckUpdateConfigResponse{", postfix = "}")
    }

    companion object {
        @JvmField
        val adapter: JsonCodec<CheckUpdateConfigResponse> = CheckUpdateConfigResponseAdapter()
    }

    private class CheckUpdateConfigResponseAdapter : JsonCodec<CheckUpdateConfigResponse>(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponse::class) {

        override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
            var errorCode: Int? = null
            val itemList = mutableListOf<ConfigItem>()
            var productId: String? = null
            var productMaxVersion: Int? = null
            // Absent tags leave the locals null and itemList empty; tag 2 may repeat and adds one
            // ConfigItem per occurrence in wire order.
            val bs = reader.forEachTag { tag ->
                when (tag) {
                    1 -> errorCode = JsonCodec.INT32.decode(reader)
                    2 -> itemList.add(ConfigItem.ADAPTER.decode(reader))
                    3 -> productId = JsonCodec.STRING.decode(reader)
                    4 -> productMaxVersion = JsonCodec.INT32.decode(reader)
                    else -> reader.readUnknownField(tag)
                }
            }
            return CheckUpdateConfigResponse(
                errorCode = errorCode,
                itemList = itemList,
                productId = productId,
                productMaxVersion = productMaxVersion,
                unknownFields = bs
            )
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
            JsonCodec.INT32.encodeWithTag(writer, 1, value.errorCode)
            ConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.itemList)
            JsonCodec.STRING.encodeWithTag(writer, 3, value.productId)
            JsonCodec.INT32.encodeWithTag(writer, 4, value.productMaxVersion)

            writer.writeBytes(value.unknownFields)
        }

        override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse = value

        /**
         * Has to match the length encode writes; asRepeated sizes each item together with its tag,
         * and null scalars add 0.
         */
        override fun encodedSize(value: CheckUpdateConfigResponse): Int {
            val sum = JsonCodec.INT32.encodedSizeWithTag(1, value.errorCode) +
                    ConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.itemList) +
                    JsonCodec.STRING.encodedSizeWithTag(3, value.productId) +
                    JsonCodec.INT32.encodedSizeWithTag(4, value.productMaxVersion)

            return sum + value.unknownFields.size
        }
    }

}
