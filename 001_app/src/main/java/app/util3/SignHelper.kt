package app.util3

import app.codec.CommonUtils

/**
 * Signs the content of a request (its sorted "key=value&" fields, with the secret appended): the
 * MD5 digest of the content as lower-case hex. Null content signs as the empty string.
 */
object SignHelper {
    @JvmStatic
    fun sign(content: String?): String = CommonUtils.md5Hex(content)
}
