/*
 * Helpers for P2P negotiation: band checks on frequencies, random group name generation, and
 * checks of stored connected-group details against a negotiation confirm. isGroupInfoValid copies
 * group frequency, SSID and passphrase into the confirm only when they pass validation, and
 * adjustConnectedStatus acts only when the confirm's SSID and frequency match the stored ones.
 */
package p2pinfo

import app.logging2.ConnectionLog
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
import p2p.negotiation.P2pNegoConfirm
import p2p.negotiation.P2pNegoParameter
import java.security.SecureRandom
import java.util.Locale
import java.util.Random

object P2pUtils {
    val channels5g = intArrayOf(5180, 5200, 5220, 5240, 5260, 5280, 5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700, 5720, 5745, 5765, 5785, 5805, 5825, 5845, 5865)

    /**
     * The stored SSID must be non-blank and equal the confirm's SSID exactly, case included, and
     * the frequencies must agree. Only then are the lowercased MAC and status 3 written for the
     * caller's side; otherwise a warning is logged.
     */
    fun adjustConnectedStatus(p2pNegoConfirm: P2pNegoConfirm, p2pNegoParameter: P2pNegoParameter, isSeeker: Boolean) {
        val connectedGroupSsid: String? = p2pNegoParameter.connectedGroupSsid
        if (connectedGroupSsid == null || connectedGroupSsid.isBlank()) {
            ConnectionLog.logConnectionWarning("adjustConnectedGcStatus, param null")
        } else if (!p2pNegoParameter.connectedGroupSsid.equals(p2pNegoConfirm.groupSsid, ignoreCase = false) || p2pNegoParameter.connectedGroupFreq != p2pNegoConfirm.operatingFreq) {
            ConnectionLog.logConnectionWarning("adjustConnectedGcStatus, param not match")
        } else {
            val mac: String? = p2pNegoParameter.mac
            if (mac != null && !mac.isBlank()) {
                p2pNegoConfirm.targetGcMac = mac.lowercase(Locale.ROOT)
            }
            // 3: STATUS_P2P_NOT_CONNECTED
            if (isSeeker) {
                p2pNegoConfirm.seekerStatus = 3
            } else {
                p2pNegoConfirm.providerStatus = 3
            }
        }
    }

    fun generateDirectSsid(): String {
        // Both bytes are ASCII letters or digits, so decoding yields exactly two characters
        // between the two dashes.
        var ssid: String = String(randomBytes(2), Charsets.UTF_8)
        return StringBuffer()
                .append("DIRECT-").append(ssid).append("-")
                .append(lazy<BluetoothBuilder>(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().getName())
                .toString()
    }

    /**
     * Each byte first picks digit, upper case or lower case with equal odds, then a character
     * within that class. Any given digit therefore has odds 1/30 and any given letter 1/78. A
     * length of 0 returns an empty array.
     */
    fun randomBytes(length: Int): ByteArray {
        var resultBytes: ByteArray = ByteArray(length)
        var ramdomChar: ByteArray = ByteArray(3)
        var random: Random = SecureRandom()

        for(i in 0 until length){
            var digit: Int = 48 + random.nextInt(10)
            var upperCase: Int = 65 + random.nextInt(26)
            var lowerCase: Int = 97 + random.nextInt(26)
            ramdomChar[0] = digit.toByte()
            ramdomChar[1] = upperCase.toByte()
            ramdomChar[2] = lowerCase.toByte()
            var index : Int = random.nextInt(3)
            resultBytes[i] = ramdomChar[index]
        }
        return resultBytes
    }

    fun is24GHzChannel(freq: Int): Boolean {
        // For example, 2437 passes, while 2484 fails because 72 is not a multiple of 5.
        return freq in 2401 until 2500 && (freq - 2412) % 5 == 0;
    }

    fun is5GHzChannel(freq: Int): Boolean {
        // For example, 5180 passes and 5182 fails.
        return freq in 4901..5899 && freq % 5 == 0;
    }

    /**
     * The result is false for a role other than 1 or 2, a blank SSID, or a passphrase that is
     * blank or longer than 63 characters.
     */
    fun isGroupInfoValid(p2pNegoConfirm: P2pNegoConfirm, p2pNegoParameter: P2pNegoParameter): Boolean {
        if(p2pNegoParameter.connectedGroupSsid == null
                || p2pNegoParameter.connectedGroupPassPhrase == null) {
            ConnectionLog.logConnectionError("isConnectedGroupInfoFine, param is null!")
            ConnectionLog.logConnectionWarning("the group info is not fine :" + p2pNegoParameter)
            return false
        } else {
            var roleFine: Boolean = p2pNegoParameter.connectedGroupRole == 1.toByte()
                    || p2pNegoParameter.connectedGroupRole == 2.toByte()

            var ssidFine: Boolean = (p2pNegoParameter.connectedGroupSsid != null
                    && !p2pNegoParameter.connectedGroupSsid!!.isBlank()
                    && p2pNegoParameter.connectedGroupPassPhrase != null
                    && !p2pNegoParameter.connectedGroupPassPhrase!!.isBlank()
                    && p2pNegoParameter.connectedGroupPassPhrase!!.length <= 63)

            // && binds tighter than ||, so the frequency fails only when it lies in neither band.
            if (!roleFine || !ssidFine || !is5GHzChannel(p2pNegoParameter.connectedGroupFreq)
                    && !is24GHzChannel(p2pNegoParameter.connectedGroupFreq)) {
                ConnectionLog.logConnectionWarning("the group info is not fine :" + p2pNegoParameter)
                return false
            } else {
                p2pNegoConfirm.operatingFreq = p2pNegoParameter.connectedGroupFreq
                ConnectionLog.logConnectionInfo("confirm freq is modified to " + p2pNegoConfirm.operatingFreq)
                p2pNegoConfirm.groupSsid = p2pNegoParameter.connectedGroupSsid
                p2pNegoConfirm.groupPassWord = p2pNegoParameter.connectedGroupPassPhrase
                return true
            }
        }
    }

}
