package hex

import app.hex.bytesToHex
import app.hex.hexToBytes
import app.hex.maskIdentifier
import app.hex.maskSerial
import app.hex.parseAddress

/** app.hex's bytesToHex in the form that takes the bytes as an argument: null and empty give "". */
fun bytesToHex(bytes: ByteArray?): String = bytes.bytesToHex()

/** app.hex's hexToBytes in the form that takes the text as an argument. */
fun hexToBytes(hex: String?): ByteArray = hex.hexToBytes()

/** app.hex's concat under the name some callers give it. */
fun concatBytes(vararg arrays: Any): ByteArray = app.hex.concat(*arrays)

/** app.hex's string helpers in the form that takes the text as an argument. */
fun maskIdentifier(value: String?): String = value.maskIdentifier()

fun maskSerial(value: String?): String = value.maskSerial()

fun parseAddress(value: String?): ByteArray = value.parseAddress()

/**
 * The unsigned number in [bytes] from [offset] on (at most four bytes), most significant byte
 * first when [bigEndian]: (0, 1F 90, true) gives 8080.
 */
fun readUInt(offset: Int, bytes: ByteArray, bigEndian: Boolean): UInt {
    val part = bytes.copyOfRange(offset, minOf(bytes.size, offset + 4))
    var value = 0u
    for (b in if (bigEndian) part else part.reversedArray()) value = (value shl 8) or (b.toUInt() and 0xFFu)
    return value
}
