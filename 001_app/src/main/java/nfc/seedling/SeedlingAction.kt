package nfc.seedling

/**
 * Which pair of devices a seedling card shows the touch between: this phone with a pad, or with
 * another phone. It travels in CardInfoData by name.
 */
enum class SeedlingAction {
    PHONE_PAD,
    PHONE_PHONE
}
