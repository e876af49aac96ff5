/*
 * Holds a Wi-Fi network's SSID, password, flags and five allowed-value masks stored as ints, and
 * converts between that form and the library's WifiConfig object. loadFromConfig packs each BitSet
 * of the library object into an int with bitSetToInt. wifiConfiguration unpacks the ints into a
 * fresh object's BitSets with setBitsFromInt, capped by how many names each factory reports. ssid
 * and password are lateinit, so equals, hashCode, toString and wifiConfiguration throw until both
 * are assigned. intToBytes and bytesToInt convert the low 16 bits of an int to and from two bytes,
 * high byte first.
 */
package networksetup

import app.codec.CommonUtils
import app.logging2.ConnectionLog
import util.AddressFormatter as Masker
import app.wifi.WifiBridgeResolverB
import app.wifi.WifiBridgeResolverC
import app.wifi.WifiBridgeResolverD
import app.wifi.WifiBridgeResolverE
import app.wifi.WifiBridgeResolverF
import app.wifi.WifiBridgeResolverG
import com.oplus.peldato.net.wifi.WifiConfig as WifiConfigurationApi
import com.oplus.peldato.net.wifi.WifiFactory
import java.util.BitSet
import java.util.Objects

class WifiConfig {
    lateinit var ssid: String
    lateinit var password: String
    var security: Int = 0
    var hidden: Boolean = false
    /**
     * Each of these five ints is a bit mask in which bit i set means index i of the matching
     * BitSet is set; keyManagement 5, for example, stands for indexes 0 and 2.
     */
    var keyManagement: Int = 0
    var protocol: Int = 0
    var pairwiseCipher: Int = 0
    var group: Int = 0
    var authAlgorithm: Int = 0

    /**
     * Compares all nine fields, the same ones hashCode uses. Reading an unset ssid or
     * password throws.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj != null && javaClass == obj.javaClass) {
            val other = obj as WifiConfig
            if (ssid != other.ssid) {
                return false
            }
            if (password != other.password) {
                return false
            }
            if (security != other.security) {
                return false
            }
            if (hidden != other.hidden) {
                return false
            }
            if (keyManagement != other.keyManagement) {
                return false
            }
            if (protocol != other.protocol) {
                return false
            }
            if (pairwiseCipher != other.pairwiseCipher) {
                return false
            }
            if (group != other.group) {
                return false
            }
            return authAlgorithm == other.authAlgorithm
        }
        return false
    }

    /**
     * Builds a new library configuration on each read. Each mask is cleared first because
     * setBitsFromInt only ever sets bits. Each is filled only up to the size of the names list its
     * factory returns, so higher bits in the int are dropped.
     */
    val wifiConfiguration: WifiConfigurationApi
        get() {
            val wc = (CommonUtils.lazyInit(
                WifiBridgeResolverB
            ).value as WifiFactory).createConfiguration()
            wc.getAllowedAuthAlgorithms().clear()
            setBitsFromInt(
                wc.getAllowedAuthAlgorithms(),
                authAlgorithm,
                (CommonUtils.lazyInit(WifiBridgeResolverC).value as WifiFactory)
                    .createAuthAlgorithm()
                    .getNames()
                    .size
            )
            wc.getAllowedGroupCiphers().clear()
            setBitsFromInt(
                wc.getAllowedGroupCiphers(),
                group,
                (CommonUtils.lazyInit(WifiBridgeResolverD).value as WifiFactory)
                    .createGroupCipher()
                    .getNames()
                    .size
            )
            wc.getAllowedKeyManagement().clear()
            setBitsFromInt(
                wc.getAllowedKeyManagement(),
                keyManagement,
                (CommonUtils.lazyInit(WifiBridgeResolverE).value as WifiFactory)
                    .createKeyMgmt()
                    .getNames()
                    .size
            )
            wc.getAllowedProtocols().clear()
            setBitsFromInt(
                wc.getAllowedProtocols(),
                protocol,
                (CommonUtils.lazyInit(WifiBridgeResolverG).value as WifiFactory)
                    .createProtocol()
                    .getNames()
                    .size
            )
            wc.getAllowedPairwiseCiphers().clear()
            setBitsFromInt(
                wc.getAllowedPairwiseCiphers(),
                pairwiseCipher,
                (CommonUtils.lazyInit(WifiBridgeResolverF).value as WifiFactory)
                    .createPairwiseCipher()
                    .getNames()
                    .size
            )
            // The SSID and key are wrapped in double quotes on each read, so ssid and password are
            // kept here without quotes.
            wc.setSsid("\"$ssid\"")
            wc.setPreSharedKey("\"$password\"")
            wc.setHiddenSsid(hidden)
            // && binds tighter than ||, so PMF is enabled when key management index 8 or 9 is set,
            // or when indexes 2, 3 and 10 are all set. Index 10 can only be set when the key
            // management names list has more than 10 entries.
            if (wc.getAllowedKeyManagement()[8]
                || wc.getAllowedKeyManagement()[9]
                || wc.getAllowedKeyManagement()[2]
                && wc.getAllowedKeyManagement()[3]
                && wc.getAllowedKeyManagement()[10]
            ) {
                wc.enablePmf()
            }
            return wc
        }

    /**
     * Fills only the five masks; ssid, password, security and hidden keep their current values,
     * and the log line carries only the mask numbers.
     */
    fun loadFromConfig(config: WifiConfigurationApi) {
        keyManagement = bitSetToInt(config.getAllowedKeyManagement())
        protocol = bitSetToInt(config.getAllowedProtocols())
        pairwiseCipher = bitSetToInt(config.getAllowedPairwiseCiphers())
        group = bitSetToInt(config.getAllowedGroupCiphers())
        authAlgorithm = bitSetToInt(config.getAllowedAuthAlgorithms())
        ConnectionLog.logConnectionInfoWithTag("WifiConfig", "key: $keyManagement;protocol: $protocol;pair: $pairwiseCipher;group: $group;auth: $authAlgorithm")
    }

    /**
     * Hashes the same nine fields that equals compares, in a different order; the order changes
     * only the hash value, not its agreement with equals.
     */
    override fun hashCode(): Int {
        val copyOfFields = arrayOfNulls<Any>(9)
        copyOfFields[0] = ssid
        copyOfFields[1] = password
        copyOfFields[2] = security
        copyOfFields[3] = hidden
        copyOfFields[4] = authAlgorithm
        copyOfFields[5] = protocol
        copyOfFields[6] = group
        copyOfFields[7] = pairwiseCipher
        copyOfFields[8] = keyManagement
        return Objects.hash(*copyOfFields)
    }

    /**
     * Passes ssid and password through Masker.mask before printing and leaves out the five masks.
     */
    override fun toString(): String {
        return "ss id: " + Masker.mask(ssid) + ", " + "pass word: " + Masker.mask(password) + ", " + "security: " + security + ", " + "isHidden: " + hidden
    }

    companion object {
        /**
         * Sums 2^i for each set bit below length(). For a BitSet with bits 0 and 3 set, length is
         * 4 and the result is 1 + 8 = 9; an empty set gives 0.
         */
        fun bitSetToInt(set: BitSet): Int {
            val max = set.length()
            var result = 0
            for (i in 0 until max) {
                if (set[i]) {
                    result += Math.pow(2.0, i.toDouble()).toInt()
                }
            }
            return result
        }

        /**
         * Reads bits from the low end by repeated halving and stops at zero or after max
         * positions. With bits 5 and max 3 it sets indexes 0 and 2, while max 1 sets only index 0.
         * Bits already set are never cleared.
         */
        fun setBitsFromInt(set: BitSet, bits: Int, max: Int) {
            var bits = bits
            var i = 0
            while (bits != 0 && i < max) {
                if (bits % 2 == 1) {
                    set[i] = true
                }
                bits /= 2
                i++
            }
        }

        /**
         * Keeps only the low 16 bits, high byte first: 300 becomes [1, 44], and 65536 becomes [0,
         * 0].
         */
        fun intToBytes(value: Int): ByteArray {
            return byteArrayOf(
                (value shr 8 and 255).toByte(),
                (value and 255).toByte()
            )
        }

        /**
         * Masks each byte with 255 so negative bytes read as 128 to 255. bytesToInt(0, 1, [1, 44])
         * gives 300, the inverse of intToBytes.
         */
        fun bytesToInt(index1: Int, index0: Int, src: ByteArray): Int {
            return ((src[index1].toInt() and 255) shl 8) or (src[index0].toInt() and 255)
        }
    }
}
