package app.nfc.scene

/**
 * Where a registered NFC event comes from: registerEvent's "key_scenes" extra, 0 to 3 in the order
 * below after UNKNOWN, which stands for a missing or other value.
 */
enum class NfcScene {
    UNKNOWN,
    SYSTEM_SHARE,
    GALLERY_SELECT,
    GALLERY_SHARE,
    SOLLETO_SHARE
}
