/*
 * Holds handshake progress for one connection; negotiatedVersion stays -1 until a handshake
 * completes.
 */
package scp

import app.nfc.log.NfcTagLogger
import connection.raw.ProtocolConstants

internal class HandShakeState(val legacyHandshake: Boolean) {
    var handshakeDone = false
    val localVersion = ProtocolConstants.VERSION
    var negotiatedVersion = -1
    val logger = NfcTagLogger("SCP", "ProtocolHandShakeHandler")
}
