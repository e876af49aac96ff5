/*
 * An NFC packet source: callers start it, then register the PacketHandler that receives packets.
 */
package app.nfc2

import nfc.PacketHandler

interface NfcScanner {
    fun start()
    fun register(handler: PacketHandler)
}
