/*
 * Models the update-check request: a list of config items, an optional product id, an optional
 * SystemCondition and string parameters, serialised as protobuf through the companion adapter.
 * Decoding collects repeated item and map entries into mutable collections, overwrites scalar
 * fields on repeats, and gathers unrecognised tags into unknownFields. Encoding writes tags 1 to 4
 * in order and then appends those bytes. Each item is read and written by
 * CheckUpdateConfigItem.ADAPTER, so the nested item format comes from that class.
 */
package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.Message
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * Every constructor argument is required, including unknownFields, so a request built by hand has
 * to supply ByteString.EMPTY itself.
 */
class CheckUpdateConfigRequest(
    val itemList: List<CheckUpdateConfigItem>,
    val productId: String?,
    val systemCondition: SystemCondition?,
    val customParams: Map<String, String>,
    unknownFields: ByteString
) : Message<CheckUpdateConfigRequest, Nothing>(adapter, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        return unknownFields == other.unknownFields &&
                itemList == other.itemList &&
                productId == other.productId &&
                systemCondition == other.systemCondition &&
                customParams == other.customParams
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // Lists and maps hash by content; with an empty itemList (hash 1), null productId and
            // systemCondition and an empty map (hash 0), the steps give 1, 37, 1369, 50653.
            result = itemList.hashCode()
            result = result * 37 + (productId?.hashCode() ?: 0)
            result = result * 37 + (systemCondition?.hashCode() ?: 0)
            result = result * 37 + customParams.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun newBuilder(): Nothing = throw AssertionError("no builder")

    override fun toString(): String {
        val components = mutableListOf<String>()
        if (itemList.isNotEmpty())
            components.add("item_list=$itemList")
        if (productId != null)
            components.add("product_id=$productId")
        if (systemCondition != null)
            components.add("system_condition=$systemCondition")
        if (customParams.isNotEmpty())
            components.add("custom_params=$customParams")
        return components.joinToString(", ", prefix = "CheckUpdateConfigRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val adapter: JsonCodec<CheckUpdateConfigRequest> = CheckUpdateConfigRequestAdapter()
    }

    private class CheckUpdateConfigRequestAdapter : JsonCodec<CheckUpdateConfigRequest>(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigRequest::class) {
        /**
         * One map adapter serves the whole codec instance; it writes each map entry as its own
         * tag-4 record holding a string key and a string value.
         */
        private val mapAdapter = JsonCodec.newMapAdapter(JsonCodec.STRING, JsonCodec.STRING)

        override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
            val itemList = mutableListOf<CheckUpdateConfigItem>()
            var productId: String? = null
            var systemCondition: SystemCondition? = null
            val customParams = mutableMapOf<String, String>()
            val bs = reader.forEachTag { tag ->
                when (tag) {
                    1 -> itemList.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                    2 -> productId = JsonCodec.STRING.decode(reader)
                    3 -> systemCondition = SystemCondition.ADAPTER.decode(reader)
                    // Each tag-4 record decodes to a one-entry map, and putAll merges them, so a
                    // repeated key keeps the value read last.
                    4 -> customParams.putAll(mapAdapter.decode(reader))
                    else -> reader.readUnknownField(tag)
                }
            }
            return CheckUpdateConfigRequest(
                itemList = itemList,
                productId = productId,
                systemCondition = systemCondition,
                customParams = customParams,
                unknownFields = bs
            )
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
            // asRepeated writes one tag-1 record per item in list order and writes nothing for an
            // empty list.
            CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.itemList)
            JsonCodec.STRING.encodeWithTag(writer, 2, value.productId)
            SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.systemCondition)
            mapAdapter.encodeWithTag(writer, 4, value.customParams)

            writer.writeBytes(value.unknownFields)
        }

        override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest = value

        /**
         * Must equal the number of bytes encode produces; a null productId or systemCondition adds
         * 0.
         */
        override fun encodedSize(value: CheckUpdateConfigRequest): Int {
            val sum = CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.itemList) +
                    JsonCodec.STRING.encodedSizeWithTag(2, value.productId) +
                    SystemCondition.ADAPTER.encodedSizeWithTag(3, value.systemCondition) +
                    mapAdapter.encodedSizeWithTag(4, value.customParams)

            return sum + value.unknownFields.size
        }
    }

}
