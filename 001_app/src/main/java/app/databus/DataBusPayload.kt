/*
 * Wraps a byte array and a length for sending on a data bus, with fixed offset, compression and
 * encryption flags, and equality based on array content.
 */
package app.databus

/**
 * Data bus style payload for byte array.
 */
data class DataBusPayload(val data: ByteArray, val length: Int) {
    /**
     * Declared in the body, not the constructor, so every instance has offset 0 and no copy can
     * change it.
     */
    val offset: Int = 0

    val needCompress: Boolean = false

    val needEncrypt: Boolean = true

    /**
     * Hand-written because a data class compares ByteArray by reference; contentEquals makes two
     * payloads with equal bytes equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataBusPayload) return false
        if (!data.contentEquals(other.data)) return false
        if (length != other.length) return false
        if (offset != other.offset) return false
        if (needCompress != other.needCompress) return false
        return needEncrypt == other.needEncrypt
    }

    /**
     * Uses contentHashCode and the same fields as equals, so payloads that are equal always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + length
        result = 31 * result + offset
        result = 31 * result + needCompress.hashCode()
        result = 31 * result + needEncrypt.hashCode()
        return result
    }

    // The raw bytes are left out of the string form.
    override fun toString(): String {
        return "DataBusPayload(length=$length, offset=$offset, needCompress=$needCompress, needEncrypt=$needEncrypt)"
    }
}
