/*
 * Decrypts a WLAN pair response using pairStep. If its type byte is 0x32 and its status byte is
 * 0x01, it returns code 3000 with the peer's IPv4 address and MAC. A 0x32 message with any other
 * status gives 2010, while a missing key or a different type byte throws PairStringError.
 */
package pair.connecting.wlan

import app.common.CommonHelper
import app.hex.bigEndianToIntSafe
import app.hex.macToString
import app.logging2.ConnectionLog
import app.pair.error.PairStringError
import connection.connector.Payload2
import connection.connector.WlanPairRespData
import pair2.PairRequest

object WlanPairResponseParser {

    // Decrypted layout: message type, status, MAC address (6 bytes), IP address (4 bytes)
    internal fun parseWlanPairResponse(
        payload: Payload2,
        pairState: PairRequest,
    ): WlanPairRespData {
        ConnectionLog.logConnectionInfoWithTag(
            "WlanPairRequestPacket",
            "toParseWlanPairRespData ",
        )
        val data = payload.data
        val rawData = pairState.pairStep?.let { CommonHelper.aesCbcDecrypt(it, data) }
        // No length is checked here; the copies below read up to index 11, so the plaintext must
        // hold at least 12 bytes.
        if (rawData != null && rawData[0] == 0x32.toByte()) {
            if (rawData[1] == 0x01.toByte()) {
                ConnectionLog.logConnectionInfoWithTag(
                    "WlanPairRequestPacket",
                    " rawData[1] == SeekerLanPair.LAN_PAIR_SUCCESS.toByte() ",
                )
                val macAddressRange = ByteArray(6)
                // Bytes 2–7 hold the MAC and bytes 8–11 the IPv4 address, which is read
                // big-endian.
                System.arraycopy(rawData, 2, macAddressRange, 0, 6)
                val ipAddress = ByteArray(4)
                System.arraycopy(rawData, 8, ipAddress, 0, 4)
                return WlanPairRespData(
                    3000,
                    ipAddress = ipAddress.bigEndianToIntSafe(),
                    bssidBytes = macAddressRange.macToString(),
                )
            }
            ConnectionLog.logConnectionErrorWithTag(
                    "WlanPairRequestPacket",
                    "receive data fail",
                )
            // A recognised message with a failed status returns a code instead of throwing.
            return WlanPairRespData(2010)
        }
        ConnectionLog.logConnectionErrorWithTag(
                "WlanPairRequestPacket",
                "notify wifi config failed, data err",
            )
        // Both the null-key case and a wrong type byte end here with the same message.
        throw PairStringError("passphrase is null.")
    }

}
