package scp

/**
 * Service records after the spi of an extended header. On the wire the header's record-tag byte
 * names the first tag, and each record is the next record's tag (0 after the last), a length byte
 * and the value.
 */
class ServiceRecordList(val records: MutableList<ServiceRecord>) {

    class ServiceRecord(val tag: Byte, val value: ByteArray) {
        override fun toString() = "(tag=${tag.toInt() and 0xFF}, length=${value.size})"
    }

    /** Tag of the first record, or 0 when there is none. */
    fun firstTag(): Byte = records.firstOrNull()?.tag ?: 0

    fun encode(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        records.forEachIndexed { index, record ->
            out.write(records.getOrNull(index + 1)?.tag?.toInt() ?: 0)
            out.write(record.value.size)
            out.write(record.value)
        }
        return out.toByteArray()
    }

    override fun toString() = records.toString()
}
