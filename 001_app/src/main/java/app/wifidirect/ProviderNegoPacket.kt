/*
 * Serialises negotiation parameters as type 0x14, local MAC, a two-byte zero, frequency range,
 * country code, frequency, then random bytes.
 */
package app.wifidirect

import app.common.CommonHelper
import app.hex.concat
import app.hex.toTwoBytes
import p2p.negotiation.P2pPcNegoParameter

class ProviderNegoPacket(
    params: P2pPcNegoParameter
) {

    companion object {
        const val MESSAGE_TYPE = 0x14.toByte()
        const val MESSAGE_VERSION = 1
    }

    val type = MESSAGE_TYPE

    /**
     * MESSAGE_VERSION is never written as a field; it only sets the count passed to randomBytes.
     */
    private val version = MESSAGE_VERSION

    val payload by lazy {
        concat(
            ByteArray(1) { type },
            params.localMac,
            0.toTwoBytes(),
            params.frequencyRange.toInt().toTwoBytes(),
            params.countryCode,
            params.frequency.toInt().toTwoBytes(),
            CommonHelper.randomBytes(version)
        )
    }
}
