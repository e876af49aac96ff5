package app.hex

/**
 * The byte-array helpers of ByteArrayExtKt2.kt in the form some callers (Kotlin and Java) call
 * them: as static members of ByteArrayExtKt2.
 */
object ByteArrayExtKt2 {
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String = bytes.bytesToHex()

    @JvmStatic
    fun toHex(bytes: ByteArray?): String = bytes.bytesToHex()

    @JvmStatic
    fun toHexString(bytes: ByteArray?): String = bytes.bytesToHex()

    @JvmStatic
    fun concat(vararg arrays: Any): ByteArray = app.hex.concat(*arrays)

    @JvmStatic
    fun concatBytes(vararg arrays: Any): ByteArray = app.hex.concat(*arrays)

    @JvmStatic
    fun bigEndianToIntSafe(bytes: ByteArray): Int = bytes.bigEndianToIntSafe()

    /** The byte followed by the bytes: (3, [1, 2]) gives [3, 1, 2]. */
    @JvmStatic
    fun prependByte(first: Byte, bytes: ByteArray): ByteArray = byteArrayOf(first) + bytes
}

/** The string helpers of StringExtKt2.kt as static members of StringExtKt2. */
object StringExtKt2 {
    @JvmStatic
    fun maskIdentifier(value: String?): String = value.maskIdentifier()

    @JvmStatic
    fun maskId(value: String?): String = value.maskIdentifier()

    @JvmStatic
    fun maskSerial(value: String?): String = value.maskSerial()

    @JvmStatic
    fun parseAddress(value: String?): ByteArray = value.parseAddress()
}

/** bytesToHex called with the array as its argument. */
fun bytesToHex(bytes: ByteArray?): String = bytes.bytesToHex()

/** maskSerial called with the text as its argument. */
fun maskSerial(value: String?): String = value.maskSerial()

/** hexToBytes called with the text as its argument. */
fun hexToBytes(hex: String?): ByteArray = hex.hexToBytes()

/** bigEndianToInt32 called with the array as its argument. */
fun bigEndianToInt32(bytes: ByteArray): Int = bytes.bigEndianToInt32()

/** The same hex text as bytesToHex, under the name some callers use. */
fun ByteArray?.toHex(): String = bytesToHex()

/** The low 16 bits of this value, big-endian, in two bytes. */
fun Int.toTwoBytes(): ByteArray = byteArrayOf((this ushr 8).toByte(), this.toByte())
