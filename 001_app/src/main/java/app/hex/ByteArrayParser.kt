/*
 * Reads a byte array in sequence through a shared position cursor that each read advances by the
 * bytes it consumed. Checked readers log or return empty values instead of throwing and leave the
 * cursor unchanged on failure. readBytes and readRemaining rely on copyOfRange and throw.
 * readVarBytes decodes the layout written by lengthPrefixed.
 */
package app.hex

import app.di3.ServiceContainer
import logging2.LogLevel2

class ByteArrayParser(data: ByteArray) {
    val data = data
    var position = 0

    fun readByte(): Byte {
        val index: Int = position

        // At the end of data this returns 0 without advancing, so the caller gets a zero byte
        // rather than an error.
        if (index > data.size - 1) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
            return 0
        }
        val result = data[index]
        position = index + 1
        return result
    }

    @Throws(IndexOutOfBoundsException::class)
    fun readBytes(len: Int): ByteArray {
        val result = data.copyOfRange(position, position + len)
        position += len
        return result
    }

    fun readBytesChecked(len: Int): ByteArray {
        // Rejects negative lengths and lengths beyond what remains, returning an empty array with
        // the cursor unchanged.
        if (len < 0 || len > data.size - position) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte array out of range.")
            return ByteArray(0)
        }
        return readBytes(len)
    }

    // a one-byte length, then the decimal length as text, then the payload
    fun readVarBytes(): ByteArray {
        // The first byte gives the digit count. If data has ended (readByte gives 0) or the count
        // is negative, readString returns "" and toIntOrNull gives null, which ends in an empty
        // array.
        val len = readString(readByte().toInt()).toIntOrNull()
        if (len == null || len < 0) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "invalid var bytes length.")
            return ByteArray(0)
        }
        return readBytesChecked(len)
    }

    fun readString(len: Int): String {
        if (len < 0 || len > data.size - position) {
            return ""
        }
        val end = position + len
        val result = data.copyOfRange(position, end)
        position += len
        return String(result)
    }

    @Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
    fun readRemaining(): ByteArray {
        val result = data.copyOfRange(position, data.size)
        position = data.size
        return result
    }

    fun remaining(): Int {
        return data.size - position
    }

    fun readUInt16(): UInt = Companion.readUInt16(this).toUInt()

    companion object {
        fun readUInt16(parser: ByteArrayParser): Int {
            // Reads big-endian at the cursor, then advances the cursor by two bytes.
            val value = parser.data.readUInt16Checked(parser.position, true)
            parser.position += 2
            return value
        }
    }
}
