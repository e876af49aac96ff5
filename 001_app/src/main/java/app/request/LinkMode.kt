package app.request

/** The link a beacon advertisement is sent on (BeaconPacket.type, StopAdvOptions.advertiseType). */
enum class LinkMode {
    BR_EDR_TALDENIA_CONTRACT,
    UNKNOWN,
}
