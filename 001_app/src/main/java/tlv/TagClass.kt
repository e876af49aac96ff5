package tlv

/**
 * Class of a TLV tag, carried in the low nibble of the second header byte (num). Fixed-size classes
 * have a known value length and no length bytes; BYTES and CONSTRUCTED carry a 2-byte length.
 */
enum class TagClass(val num: Int, val length: Int?) {
    BYTES(0, null),
    CONSTRUCTED(1, null),
    INT32(2, 4),
    INT64(3, 8),
    UINT32(4, 4),
    UINT64(5, 8),
}

typealias TlvType = TagClass

typealias TlvTagClass = TagClass
