/*
 * Helpers for hex text and bytes: cleaning, encoding and decoding hex strings, an HMAC-SHA1 digest
 * rendered as hex, and UTF-8 decoding.
 */
package com.heytap.baselib.utils

import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 替换十六进制之外的字符，主要是给解析字符串进行处理，因为字符按2位一组进行解析，如果出现非16进制字符可能导致解析的byte数组全为空
 */
fun replaceNonHexChar(string: String): String = string.toByteArray().apply {
    // Works on the string's bytes, so each byte outside ASCII 0-9, a-f and A-F becomes '0'. For
    // example, "1g" becomes "10", which hexToBin can then parse.
    for (i in this.indices) {
        if (!isHexDigit(this[i])) {
            this[i] = '0'.toByte()
        }
    }
}.let {
    String(it)
}

/**
 * 字节数组转16进制字符串
 * @param buf
 * @return
 */
fun binToHex(buf: ByteArray): String {
    val strbuf = StringBuffer(buf.size * 2)
    var i = 0
    while (i < buf.size) {
        // Pads values below 16 so each byte takes two lowercase characters: 5 gives "05" and -1
        // gives "ff".
        if (buf[i].toInt() and 0xFF < 16) strbuf.append('0')
        strbuf.append((buf[i].toInt() and 0xFF).toLong().toString(16))
        i++
    }
    return strbuf.toString()
}

/**
 * 16进制字符串转字节数组
 * @param src
 * @return
 */
fun hexToBin(src: String): ByteArray? {
    if (src.length < 1) {
        return null
    }
    // Each pair of characters forms one byte. An odd trailing character is ignored, and a non-hex
    // character makes toInt throw.
    val encrypted = ByteArray(src.length / 2)
    var i = 0
    while (i < src.length / 2) {
        val high = src.substring(i * 2, i * 2 + 1).toInt(16)
        val low = src.substring(i * 2 + 1, i * 2 + 2).toInt(16)
        // For example, "7f" gives high 7 and low 15, so 7 * 16 + 15 = 127.
        encrypted[i] = (high * 16 + low).toByte()
        i++
    }
    return encrypted
}

@Throws(java.lang.RuntimeException::class)
fun getHmacSHA1(data: ByteArray, key: String): String {
    try {
        val keyGen: Mac = Mac.getInstance("HmacSHA1")
        // The key string is used as its UTF-8 bytes. Any failure is rethrown as a
        // RuntimeException.
        keyGen.init(SecretKeySpec(key.toByteArray(charset("UTF-8")), keyGen.algorithm))
        // A SHA-1 MAC is 20 bytes, so the result is 40 hex characters.
        return binToHex(keyGen.doFinal(data))
    } catch (e: java.lang.Exception) {
        throw java.lang.RuntimeException("HMAC-SHA1 encode error", e)
    }
}

fun byte2utf8(by: ByteArray): String {
    return String(by, Charset.forName("utf-8"))
}

fun isHexDigit(character: Byte): Boolean {
    return character in 48..57 || character in 97..102 || character in 65..70
}
