package util

/** Byte-array checks that the discovery scanner and dialog call statically. */
object ByteArrayUtils {
    /** Null and empty count as empty. */
    @JvmStatic
    fun isEmpty(bytes: ByteArray?): Boolean = bytes == null || bytes.isEmpty()

    /** Same contents; two nulls are equal, a null and an array are not. */
    @JvmStatic
    fun isEqual(first: ByteArray?, second: ByteArray?): Boolean = first.contentEquals(second)
}
