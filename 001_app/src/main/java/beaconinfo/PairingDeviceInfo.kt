package beaconinfo

/**
 * A device offered for pairing, as a beacon client sees it: its shown name, its address and its
 * device type.
 */
interface PairingDeviceInfo {
    fun getDisplayName(): String

    fun getAddress(): String

    fun getDeviceType(): Int
}
