package app.scan

/**
 * The Find My service data of one scan result: status (byte 0), product type (bytes 2 and 1) and
 * the five-byte public key part (bytes 3-7); each is null when the data is too short.
 */
data class DeviceDataInfo(
    val publicKeyWithoutBit: ByteArray?,
    val productType: ByteArray?,
    val statusByte: Byte?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceDataInfo) return false
        return publicKeyWithoutBit.contentEquals(other.publicKeyWithoutBit) &&
            productType.contentEquals(other.productType) && statusByte == other.statusByte
    }

    override fun hashCode(): Int {
        var result = publicKeyWithoutBit.contentHashCode()
        result = 31 * result + productType.contentHashCode()
        return 31 * result + (statusByte?.hashCode() ?: 0)
    }
}
