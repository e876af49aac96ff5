package app.request

/**
 * The bearer a beacon advertisement is sent on (BeaconPacket.type, StopAdvOptions.advertiseType);
 * the Kotlin callers name it AdvertiseType. BLE is the unknown type, which EirBluetoothController
 * refuses; BLE_EX is BR/EDR advertising through EIR, the Taldenia contract's link; BLR_SAFE and
 * BLR_QUICK go through the BLR advertiser.
 */
enum class LinkMode {
    BLE,
    BLE_EX,
    BLR_SAFE,
    BLR_QUICK;

    companion object {
        /** The unknown type under the name the Java tasks use. */
        @JvmField
        val UNKNOWN = BLE

        /** BR/EDR (EIR) advertising under the name the Java tasks use. */
        @JvmField
        val BR_EDR_TALDENIA_CONTRACT = BLE_EX

        /** The BLR types under the names the BLR advertiser's start and stop steps use. */
        @JvmField
        val REPLY = BLR_SAFE

        @JvmField
        val QUERY = BLR_QUICK
    }
}

/** [LinkMode] under the name the Kotlin advertisers use. */
typealias AdvertiseType = LinkMode
