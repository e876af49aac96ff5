/*
 * Value holder for one gatt data fragment, with version, type, fragment flag and payload bytes;
 * equality, hashing and text form all treat the array by its content.
 */
package connector.gatt

/**
 * Gatt数据分片包
 */
data class GattDataFragmentPacket(
    val version: Int,
    val payloadData: ByteArray,
    val type: Int,
    val fragmented: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GattDataFragmentPacket

        if (version != other.version) return false
        if (fragmented != other.fragmented) return false
        if (type != other.type) return false
        // Arrays compare by reference by default, so contentEquals is needed for two packets
        // holding equal bytes in separate arrays to be equal.
        if (!payloadData.contentEquals(other.payloadData)) return false

        return true
    }

    /**
     * Mixes the same four fields that equals checks, so packets that are equal always get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = version
        result = 31 * result + fragmented.hashCode()
        result = 31 * result + type
        result = 31 * result + payloadData.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "GattDataFragmentPacket(version=$version, fragmented=$fragmented, type=$type, " +
            "payloadData=${payloadData.contentToString()})"
    }
}
