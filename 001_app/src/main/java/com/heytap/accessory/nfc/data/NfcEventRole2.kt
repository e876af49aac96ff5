package com.heytap.accessory.nfc.data

/**
 * The side of an NFC touch that a UI event is for. It crosses processes as its ordinal
 * (NfcEventUIProcessor.sendAnimationStart sends it, NfcUIService.startAnimation compares it).
 */
enum class NfcEventRole2 {
    RECEIVER,
    SENDER,
}
