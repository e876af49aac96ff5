/*
 * Okio helpers that open a file Sink and inflate a gzip byte array in memory.
 */
package app.condition

import okio.GzipSource
import okio.Sink
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

fun fileSink(file: File): Sink {
    return file.sink()
}

@Throws(IOException::class)
fun gunzip(bytes: ByteArray): ByteArray {
    val gzipSource = GzipSource(ByteArrayInputStream(bytes).source()).buffer()
    try {
        return gzipSource.readByteArray()
    } finally {
        gzipSource.close()
    }
}
