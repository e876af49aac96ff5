package accessory

/**
 * Origin of an accessory link. The first four are ordered as the senders read them: ordinals 0 and
 * 1 ride transport type 2 (BT), 2 and 3 type 64 (BLR); 1 and 3 are the senseless links.
 */
enum class AccessoryStatus {
    BT_INSECURE_ORIGIN,
    BT_INSECURE_SENSELESS,
    BLR_ORIGIN,
    BLR_DEFAULT,
    HPM_ORIGIN,
    BT_ORIGIN,
    BTHPM_INSECURE_ORIGIN,
    UNKNOWN,
}
