package privacy

import encoding.ParsingUtils
import util.AddressFormatter

// How ids, addresses and hashes appear in logs: never whole.

/** IPv4 addresses inside the text keep only their last two parts ("10.0.1.7" gives "**.**.1.7"). */
fun String.maskIpAddress(): String = ParsingUtils.maskIpAddress(this)

/** maskIpAddress under the name the cloud session logs use. */
fun String.maskIp(): String = ParsingUtils.maskIpAddress(this)

/** The text with its leading half hidden; null gives "null". */
fun String?.mask(): String = AddressFormatter.mask(this)

fun String?.maskDeviceId(): String = AddressFormatter.maskDeviceId(this)

/** The bytes as hex with the leading half hidden; null gives "null". */
fun ByteArray?.toLogString(): String = AddressFormatter.formatBytesForLog(this)

/** Makes received text safe for a log line: its leading half is hidden. */
object LogSanitizer {
    @JvmStatic
    fun sanitize(text: String?): String = AddressFormatter.formatForLog(text)
}
