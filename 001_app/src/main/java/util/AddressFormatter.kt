package util

import app.hex.bytesToHex
import encoding.ParsingUtils

/**
 * Formats addresses, ids, keys and names for logs without showing them whole: the leading half
 * is replaced by "**" (an address "AA:BB:CC:DD:EE:FF" gives "**:DD:EE:FF"). Byte arrays are shown
 * as hex first; null gives "null".
 */
object AddressFormatter {
    @JvmStatic
    fun mask(value: Any?): String = masked(value)

    @JvmStatic
    fun format(value: Any?): String = masked(value)

    @JvmStatic
    fun formatAddress(value: Any?): String = masked(value)

    @JvmStatic
    fun formatForLog(value: Any?): String = masked(value)

    @JvmStatic
    fun formatString(value: Any?): String = masked(value)

    @JvmStatic
    fun maskAddress(value: Any?): String = masked(value)

    @JvmStatic
    fun toSafeString(value: Any?): String = masked(value)

    @JvmStatic
    fun formatBytes(value: Any?): String = masked(value)

    @JvmStatic
    fun getMaskedAddress(value: Any?): String = masked(value)

    @JvmStatic
    fun formatBytesForLog(value: Any?): String = masked(value)

    @JvmStatic
    fun formatWithType2(value: Any?): String = masked(value)

    @JvmStatic
    fun formatIrk(value: Any?): String = masked(value)

    @JvmStatic
    fun formatIpAddress(value: Any?): String = masked(value)

    @JvmStatic
    fun formatId(value: Any?): String = masked(value)

    @JvmStatic
    fun maskDeviceId(value: Any?): String = masked(value)

    @JvmStatic
    fun formatUuid(value: Any?): String = masked(value)

    @JvmStatic
    fun formatSessionKey(value: Any?): String = masked(value)

    @JvmStatic
    fun formatPackageName(value: Any?): String = masked(value)

    @JvmStatic
    fun formatPackage(value: Any?): String = masked(value)

    @JvmStatic
    fun formatName(value: Any?): String = masked(value)

    @JvmStatic
    fun formatBssid(value: Any?): String = masked(value)

    @JvmStatic
    fun addressFormat(value: Any?): String = masked(value)

    private fun masked(value: Any?): String {
        val text = when (value) {
            null -> return "null"
            is ByteArray -> value.bytesToHex()
            else -> value.toString()
        }
        return ParsingUtils.maskLeadingHalf(text)
    }
}
