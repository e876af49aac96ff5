/*
 * Holds SCP constants and helpers: byte arrays are printed as unsigned values, and codes are
 * looked up in the KeyType.all and MsgType.all lists.
 */
package connection.scp

object ScpUtils {

internal const val VERSION_CODE: Byte = 0x04

internal const val TYPE_CODE: Byte = 0x04

@JvmStatic
fun format(bytes: ByteArray): String = bytes.joinUnsignedBytes()

internal fun ByteArray.joinUnsignedBytes(): String {
    val formatter = object : (Byte) -> CharSequence {
        override fun invoke(value: Byte): CharSequence {
            // Masking with 0xFF makes negative bytes unsigned, so [0x01, 0xFF] prints as "1, 255".
            val unsignedValue = value.toInt() and 0xFF
            return unsignedValue.toString()
        }
    }
    return this.joinToString(", ", transform = formatter)
}

/**
 * 根据code查找KeyType
 */
internal fun findHeaderByCode(code: Int): KeyType? {
    // Returns the first match, or null when no entry has this code.
    return KeyType.all.find { it.code == code }
}

/**
 * 根据code查找MsgType
 */
internal fun findTypeByCode(code: Int): MsgType? {
    return MsgType.all.find { it.code == code }
}
}
