package digest

import java.security.MessageDigest

/**
 * The lower-case hex MD5 of these bytes, for logs that must not show a key itself; null gives "".
 */
fun ByteArray?.md5(): String {
    if (this == null) return ""
    return MessageDigest.getInstance("MD5").digest(this).joinToString("") { "%02x".format(it) }
}
