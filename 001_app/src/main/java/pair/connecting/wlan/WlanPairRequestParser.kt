/*
 * Decrypts a WLAN pair request with AES-CBC using pairStep, then reads the peer's MAC, IPv4
 * address and prefix length from it. A missing key, a wrong plaintext length or a wrong type byte
 * each yield result code 2010, and a well-formed message yields 2011.
 */
package pair.connecting.wlan

import app.common.CommonHelper
import app.hex.bigEndianToIntSafe
import app.hex.macToString
import app.logging2.TaggedLogger
import connection.connector.Payload2
import connection.connector.WlanPairRequestData
import pair2.PairRequest

object WlanPairRequestParser {
    private val log = TaggedLogger("CaltaVo", "WlanPairRespPacket")

    // Decrypted layout: message type, MAC address (6 bytes), IP address (4 bytes), netmask prefix length
    internal fun parseWlanPairRequest(
        payload: Payload2,
        pairState: PairRequest,
    ): WlanPairRequestData {
        val data = payload.data
        log.info("toParseWlanPairRequestData ")
        // A null pairStep skips decryption and falls through to the length-error branch.
        val rawData = pairState.pairStep?.let { pairStep ->
            CommonHelper.aesCbcDecrypt(pairStep, data)
        }
        // Only a 16-byte plaintext is accepted: byte 0 is the type, bytes 1–6 the MAC, 7–10 the
        // IP, 11 the prefix length, and 12–15 are unread.
        if (rawData != null && rawData.size == 16) {
            rawData.run {
                if (this[0] == 0x31.toByte()) {
                    log.info("messageType == PairMessageType.Pairing.MESSAGE_LAN_CONNECT_SEEKER.messageType")
                    val macAddressRange = ByteArray(6)
                    System.arraycopy(this, 1, macAddressRange, 0, 6)
                    val ipAddress = ByteArray(4)
                    // The four IP bytes are combined big-endian into one Int.
                    System.arraycopy(this, 7, ipAddress, 0, 4)
                    // The prefix byte is signed, so values above 127 would turn negative after
                    // toInt.
                    val netMaskPrefixLength = this[11]
                    return WlanPairRequestData(
                        resultCode = 2011,
                        bssidBytes = macAddressRange.macToString(),
                        ipAddress = ipAddress.bigEndianToIntSafe(),
                        netMaskPrefixLength = netMaskPrefixLength.toInt(),
                    )
                } else {
                    log.error("ParseWlanPairRequestData: error message type", null)
                    return WlanPairRequestData(
                        2010,
                    )
                }
            }
        } else {
            log.error("ParseWlanPairRequestData: error message length", null)
        }

        return WlanPairRequestData(
            2010,
        )
    }


}
