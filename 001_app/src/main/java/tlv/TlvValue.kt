/*
 * A mutable decoded TLV node: header fields, plus either raw value bytes or child nodes.
 */
package tlv

class TlvValue {
    var tagNumber = 0
    var tagClass = TagClass.BYTES
    var length = 0
    var value = ByteArray(0)
    val children = ArrayList<TlvValue>()
}
