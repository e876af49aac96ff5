/*
 * Expands four-character Bluetooth short UUIDs into full ParcelUuids and converts hex strings into
 * byte arrays for filter data.
 */
package bluetooth.filter

import android.os.ParcelUuid
import plugin.PrefixedLogger
import util.AddressFormatter

object UuidUtils {

    internal val logger = PrefixedLogger(
        label = "pluginDefaultTrack",
        tag = "PluginDes"
    )

    fun parseServiceUuid(serviceUuid: String?): ParcelUuid? {
        serviceUuid?.let {
            // Only four-character input is accepted. It is placed into the Bluetooth Base UUID, so
            // "180d" becomes 0000180d-0000-1000-8000-00805f9b34fb.
            if (it.length != 4) {
                return null
            }
            // A non-hex character makes fromString throw; the exception is logged and null is
            // returned.
            return try {
                logger.info("service uuname ${AddressFormatter.formatUuid(it)}")
                ParcelUuid.fromString("0000$it-0000-1000-8000-00805f9b34fb")
            } catch (e: Exception) {
                logger.error("exception is $e")
                null
            }
        }
        return null
    }

    fun hexToBytes(hexString: String): ByteArray {
        if (hexString.isEmpty()) {
            return ByteArray(0)
        }
        // Odd-length input yields an empty array, like empty input. "0aff" yields two bytes, 0x0A
        // and 0xFF, and toByte stores 255 as -1.
        if (hexString.length % 2 == 1) {
            return ByteArray(0) // 长度无效
        }
        val byteLength = hexString.length / 2
        val byteArray = ByteArray(byteLength)
        for (i in 0 until byteLength) {
            val byteStr = hexString.substring(i * 2, i * 2 + 2)
            byteArray[i] = byteStr.toInt(16).toByte()
        }
        return byteArray
    }
}
