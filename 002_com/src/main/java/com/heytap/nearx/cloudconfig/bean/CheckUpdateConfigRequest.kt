/*
 * Builds the protobuf request that carries a list of config items, a product id, a SystemCondition
 * and string-to-string custom parameters, and converts it to and from the wire format through the
 * companion ADAPTER. Encoding writes tags 1 to 4 in order. It hands the items to
 * CheckUpdateConfigItem.ADAPTER, the condition to SystemCondition.ADAPTER and the map to a
 * dedicated map adapter, then appends the unknown bytes. Decoding reverses this, collecting items
 * and map entries across repeated tag occurrences. redact goes into the nested messages and drops
 * unknown fields at each level.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * custom_params has no default, so every caller must pass a map, even an empty one. The other
 * fields default to an empty list or null.
 */
class CheckUpdateConfigRequest(
        @field:WireField(
                tag = 1,
                adapter = "com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem#ADAPTER",
                label = WireField.Label.REPEATED
        )
        val item_list: List<CheckUpdateConfigItem> = emptyList(),
        @field:WireField(
                tag = 2,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val product_id: String? = null,
        @field:WireField(
                tag = 3,
                adapter = "com.heytap.nearx.cloudconfig.bean.SystemCondition#ADAPTER"
        )
        val system_condition: SystemCondition? = null,
        @field:WireField(
                tag = 4,
                keyAdapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val custom_params: Map<String, String>,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is CheckUpdateConfigRequest
                && unknownFields == other.unknownFields
                && item_list == other.item_list
                && product_id == other.product_id
                && system_condition == other.system_condition
                && custom_params == other.custom_params
    }

    /**
     * The hash is cached in the inherited hashCode field and recomputed whenever the result is 0.
     * Each step multiplies by 37 before adding the next field, so field order matters. If the item
     * list hashes to h and every other field is null or empty, the result is h * 37 * 37 * 37 = h
     * * 50653.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * Empty collections and null fields are skipped, so a request holding only custom_params {a=b}
     * prints CheckUpdateConfigRequest{custom_params={a=b}}.
     */
    override fun toString() = mutableListOf<String>().apply {
        if (item_list.isNotEmpty()) add("item_list=" + item_list)
        if (product_id != null) add("product_id=" + product_id)
        if (system_condition != null) add("system_condition=" + system_condition)
        if (custom_params.isNotEmpty()) add("custom_params=" + custom_params)
    }.joinToString(
            separator = ", ",
            prefix = "CheckUpdateConfigRequest{",
            postfix = "}"
    )

    fun copy(
            item_list: List<CheckUpdateConfigItem> = this.item_list,
            product_id: String? = this.product_id,
            system_condition: SystemCondition? = this.system_condition,
            custom_params: Map<String, String> = this.custom_params,
            unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigRequest = CheckUpdateConfigRequest(item_list, product_id, system_condition, custom_params,
            unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigRequest::class.java
        ) {
            // It is built once per adapter and shared by encodedSize, encode and decode. Each map
            // entry is written as its own occurrence of tag 4.
            private val custom_paramsAdapter = ProtoAdapter.newMapAdapter(
                    ProtoAdapter.STRING,
                    ProtoAdapter.STRING
            )

            // Sizes are summed in the same field order that encode writes, so the two methods must
            // change together.
            override fun encodedSize(value: CheckUpdateConfigRequest): Int =
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item_list) +
                            ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id) +
                            SystemCondition.ADAPTER.encodedSizeWithTag(3, value.system_condition) +
                            custom_paramsAdapter.encodedSizeWithTag(4, value.custom_params) +
                            value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id)
                SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                custom_paramsAdapter.encodeWithTag(writer, 4, value.custom_params)
                // Appending the unknown bytes last means that re-encoding a decoded request keeps
                // fields this class does not declare.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                val item_list = mutableListOf<CheckUpdateConfigItem>()
                var product_id: String? = null
                var system_condition: SystemCondition? = null
                val custom_params = mutableMapOf<String, String>()
                // Tags 1 and 4 may appear many times. Each item occurrence appends to item_list,
                // and each map occurrence is merged in, with a later value replacing an earlier
                // one under the same key. A repeated tag 2 or 3 replaces the earlier value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> item_list.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                        2 -> product_id = ProtoAdapter.STRING.decode(reader)
                        3 -> system_condition = SystemCondition.ADAPTER.decode(reader)
                        4 -> custom_params.putAll(custom_paramsAdapter.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigRequest(
                        item_list = item_list,
                        product_id = product_id,
                        system_condition = system_condition,
                        custom_params = custom_params,
                        unknownFields = unknownFields
                )
            }

            // Each item is redacted by CheckUpdateConfigItem.ADAPTER, which clears its unknown
            // fields. A null system_condition stays null, and product_id and custom_params pass
            // through unchanged.
            override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest = value.copy(
                    item_list = value.item_list.redactElements(CheckUpdateConfigItem.ADAPTER),
                    system_condition = value.system_condition?.let(SystemCondition.ADAPTER::redact),
                    unknownFields = ByteString.EMPTY
            )
        }
    }
}
