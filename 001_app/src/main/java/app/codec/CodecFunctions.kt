package app.codec

/**
 * CommonUtils' codec helpers in the forms that some callers import them: as functions and
 * extensions of the app.codec package.
 */

fun <T> lazyInit(initializer: () -> T): Lazy<T> = CommonUtils.lazyInit(initializer)

fun bytesToHex(bytes: ByteArray?): String = CommonUtils.bytesToHex(bytes)

fun maskLeadingHalf(value: String): String = CommonUtils.maskLeadingHalf(value)

fun concatByteArrays(vararg parts: ByteArray): ByteArray = CommonUtils.concatBytes(*parts)

fun concatByteArrays(first: Byte, rest: ByteArray): ByteArray = CommonUtils.concatBytes(first, rest)

/** The bits of this byte under mask, shifted down to bit 0 (0b11000000 of 0xC0 gives 3). */
fun Byte.getBitField(mask: Int): Int = CommonUtils.getBitField(toInt() and 0xFF, mask)

fun Int.getBitField(mask: Int): Int = CommonUtils.getBitField(this, mask)

fun Any?.toJsonOrNull(): String? = CommonUtils.toJsonOrNull(this)
