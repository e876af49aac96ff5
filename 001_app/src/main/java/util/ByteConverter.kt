package util

/** Byte/value conversions for advertised service data. */
object ByteConverter {
    /** A flag byte: any non-zero value is true. */
    fun toBoolean(value: Byte): Boolean = value.toInt() != 0
}
