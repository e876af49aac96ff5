/*
 * Converts between byte arrays and integers, hex text and MAC strings, and builds length-prefixed
 * buffers. The nullable isEmpty extension is the shared guard for hex formatting. concat assembles
 * the lengthPrefixed output and reports bad argument types through the service container logger
 * instead of throwing. Range problems mostly end in a sentinel rather than an exception: -1, 0, an
 * empty string or a message string, depending on the function.
 */
@file:JvmName("ByteArrayExtKt")

package app.hex

import app.di3.ServiceContainer
import logging2.LogLevel2
import java.nio.ByteBuffer
import java.nio.ByteOrder

val empty = ByteArray(0)

/**
 * Requires exactly four bytes and throws otherwise; for example [0,0,1,0] reads as 256, with the
 * first byte most significant.
 */
fun ByteArray.bigEndianToInt32(): Int {
    if (this.size != 4) {
        throw IllegalArgumentException("bigEndianByteArrayToInt32 invalid size=${this.size}")
    }
    val wrap = ByteBuffer.wrap(this)
    wrap.order(ByteOrder.BIG_ENDIAN)
    return wrap.getInt()
}

fun ByteArray?.bytesToHex(): String {
    return if (this.isEmpty()) "" else bytesToHexRange(0, this?.size ?: 0)
}

/**
 * Each byte becomes two uppercase digits from the lookup, high nibble first, so the byte 0x0F
 * reads "0F". A null or empty array gives an empty string. A range ending past the array returns a
 * readable message string in place of hex.
 */
fun ByteArray?.bytesToHexRange(offset: Int, length: Int): String {
    if (this.isEmpty()) return ""
    val byteArray = this ?: return ""
    offset + length <= byteArray.size ||
        return "convert byte array, out of index, offset:$offset, length:$length, byteLength:${byteArray.size}"
    val lookup = "0123456789ABCDEF".toCharArray()
    val chars = CharArray(length * 2)
    for (offset2 in 0 until length) {
        val offset3 = byteArray[offset2 + offset].toInt() and 255
        val offset4 = offset2 * 2
        chars[offset4] = lookup[offset3 ushr 4]
        chars[offset4 + 1] = lookup[offset3 and 15]
    }
    return String(chars)
}

/**
 * Each argument must be a Byte or a ByteArray. A first pass sums the sizes and a second copies
 * them in order, so concat(1.toByte(), byteArrayOf(2, 3)) gives [1,2,3]. Any other argument type
 * is logged and yields an empty array.
 */
fun concat(vararg arrays: Any): ByteArray {
    try {
        var offset = 0
        var totalSize = 0
        while (offset < arrays.size) {
            val offset2 = arrays[offset]
            if (offset2 is Byte) {
                totalSize++
            } else {
                totalSize = totalSize + (offset2 as? ByteArray ?: throw IllegalArgumentException("concat with wrong args type.")).size
            }
            offset++
        }
        val byteArray = ByteArray(totalSize)
        var offset3 = 0
        var totalSize2 = 0
        while (offset3 < arrays.size) {
            val offset4 = arrays[offset3]
            if (offset4 is Byte) {
                byteArray[totalSize2] = offset4.toByte()
                totalSize2++
            } else {
                val offset5 = offset4 as? ByteArray ?: throw IllegalArgumentException("concat with illegal argument.")
                System.arraycopy(offset5, 0, byteArray, totalSize2, offset5.size)
                totalSize2 += offset5.size
            }
            offset3++
        }
        return byteArray
    } catch (e: IllegalArgumentException) {
           val message = e.message
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayExt", "${"IllegalArgumentException: $message"}")
        return ByteArray(0)
    }
}

fun ByteArray?.isEmpty(): Boolean {
    return this == null || this.size == 0
}

/**
 * Only a six-byte array is formatted, giving 17 characters: six hex pairs with a colon after each
 * pair except the last.
 */
fun ByteArray?.macToString(): String {
    val byteArray = this
    if (byteArray == null || byteArray.size != 6) return ""
    val lookup = "0123456789ABCDEF".toCharArray()
    val chars = CharArray(17)
    for (offset in 0 until 6) {
        val offset2 = byteArray[offset].toInt() and 255
        val offset3 = offset * 3
        chars[offset3] = lookup[offset2 ushr 4]
        chars[offset3 + 1] = lookup[offset2 and 15]
        if (offset != 5) {
            chars[offset3 + 2] = ':'
        }
    }
    return String(chars)
}

fun Boolean.booleanToBytes(): ByteArray {
    return if (this) byteArrayOf(1) else byteArrayOf(0)
}

/**
 * Prefixes the payload with its size as decimal text, itself preceded by one byte holding that
 * text's length, so a 300-byte array becomes [3, '3', '0', '0', payload].
 * ByteArrayParser.readVarBytes reads this layout back.
 */
fun ByteArray.lengthPrefixed(): ByteArray {
    val offset = this.size.toString().toByteArray()
    val offset2 = offset.size.toByte()
    return concat(offset2, offset, this)
}

// returns -1 when the array is not exactly four bytes long
fun ByteArray.bigEndianToIntSafe(): Int {
    // Each byte is masked to 0..255 before shifting so sign extension cannot spill into higher
    // bits; [0x80,0,0,0] yields -2147483648.
    if (this.size != 4) return -1
    val offset = ((this[0].toInt() and 255) shl 24)
        .or((this[1].toInt() and 255) shl 16)
        .or((this[2].toInt() and 255) shl 8)
    val offset2 = this[3].toInt() and 255
    return offset.or(offset2)
}

/**
 * With bigEndian the byte at offset is the high byte, so bytes 0x12,0x34 read 0x1234, and
 * otherwise 0x3412. There is no bounds check here, so an index past the end throws.
 */
fun ByteArray.readUInt16(offset: Int, bigEndian: Boolean): Int {
    val value = this[offset + 1].toInt() and 255
    val value2 = this[offset].toInt() and 255
    return if (bigEndian) (value2 shl 8) or value
    else (value shl 8) or value2
}

fun ByteArray.readUInt16Checked(offset: Int, bigEndian: Boolean): Int {
    // Needs two bytes starting at offset; a shorter array logs an error and returns 0.
    if (this.size <= offset + 1) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayExt", "offset out of range")
        return 0
    }
    return this.readUInt16(offset, bigEndian)
}
