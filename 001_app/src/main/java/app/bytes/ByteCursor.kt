/*
 * Reads bytes one at a time from a fixed array, advancing a public position and yielding 0 past
 * the end.
 */
package app.bytes

class ByteCursor(val data: ByteArray) {

    // 读取指针索引
    var position: Int = 0

    fun readByte(): Byte {
        if (position > data.size - 1) {
            return 0
        }
        return data[position++]
    }
}
