/*
 * Sequential big-endian reader over a byte array, where offset is public state that each read
 * advances and that callers inspect to check bounds. readBytes throws when the range runs past the
 * end. Past the end, the single-byte reads return 0 and leave offset unchanged, while readShort
 * returns 0 but still advances by two.
 */
package scp

import app.nfc.log.NfcLog

/**
 * ByteArrayParser
 *
 * 按顺序读取 ByteArray 数据的 helper。
 */
class ByteArrayParser(val buffer: ByteArray) {

    var offset = 0

    @Throws(IndexOutOfBoundsException::class)
    fun readBytes(size: Int): ByteArray {
        // When offset + size exceeds the buffer, copyOfRange throws before offset moves.
        val result = buffer.copyOfRange(offset, offset + size)
        offset += size
        return result
    }

    // Reads a big-endian unsigned 16-bit value; yields 0 when fewer than two bytes remain.
    fun readShort(): Int {
        val value = if (buffer.size <= offset + 1) {
            NfcLog.logError("ByteArrayExt", "offset out of range")
            0
        } else {
            ((buffer[offset].toInt() and 0xFF) shl 8) or (buffer[offset + 1].toInt() and 0xFF)
        }
        offset += 2
        return value
    }

    fun readByte(): Byte {
        if (offset > (buffer.size - 1)) {
            NfcLog.logError("ByteArrayParser", "index byte out of range.")
            return 0
        }
        val byt: Byte = buffer[offset]
        offset += 1
        return byt
    }

    fun readByteOrZero(): Byte {
        if (offset > (buffer.size - 1)) {
            NfcLog.logError("ByteArrayParser", "index byte out of range.")
            return 0
        }
        val byt = buffer[offset]
        offset += 1
        return byt
    }
}
