/*
 * Holds the records that DalveLiaCodec parses from tap_share payloads and writes back, each with a
 * numeric type and value bytes. FlagPayload and ToggleFlagPayload take a boolean but carry only
 * types 3 and 4 with an empty payload.
 */
package dalvelia

sealed class NdefRecord2(val type: Int, val payload: ByteArray) {

    class StringPayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
    class ValuePayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
    class FlagPayload(flag: Boolean) : NdefRecord2(0x03, byteArrayOf())
    class ToggleFlagPayload(flag: Boolean) : NdefRecord2(0x04, byteArrayOf())
    class BytePayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
    class DataPayload(payload: ByteArray) : NdefRecord2(0x07, payload)
    class BlobPayload(payload: ByteArray) : NdefRecord2(0x08, payload)
    class TypedPayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
    class SpecialPayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
    class UnknownPayload(type: Int, payload: ByteArray) : NdefRecord2(type, payload)
}
