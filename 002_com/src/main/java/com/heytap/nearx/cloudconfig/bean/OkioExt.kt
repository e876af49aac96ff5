/*
 * Small extensions over okio that gzip and gunzip whole byte arrays in memory. They also give
 * short names for turning streams and files into okio sources and sinks and for wrapping them in
 * buffered or gzip layers.
 */
package com.heytap.nearx.cloudconfig.bean

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

@Throws(IOException::class)
fun ByteArray.unGzip(): ByteArray {
    // The buffered gzip source inflates the whole input up to end of stream. Closing it in finally
    // releases the source chain even when the bytes are not valid gzip and reading throws.
    val source = GzipSource(ByteArrayInputStream(this).source()).buffer()
    try {
        return source.readByteArray()
    } finally {
        source.close()
    }
}

@Throws(IOException::class)
fun ByteArray.gzip(): ByteArray {
    // The output buffer starts at the input size and grows as needed.
    val byteOutputStream = ByteArrayOutputStream(size)
    try {
        // The gzip sink must be closed before the output is read, since closing flushes the
        // deflater and writes the gzip trailer; reading earlier would return incomplete data.
        val sink = byteOutputStream.toSink().toGzip().toBuffer()
        try {
            sink.write(this)
        } finally {
            sink.close()
        }
        return byteOutputStream.toByteArray()
    } finally {
        byteOutputStream.close()
    }
}

fun OutputStream.toSink(): Sink = this.sink()

fun File.toSink(): Sink = this.sink()

fun Sink.toBuffer(): BufferedSink = this.buffer()

fun File.toSource(): Source = this.source()

fun Source.toBuffer(): BufferedSource = this.buffer()

fun InputStream.toSource(): Source = this.source()

fun ByteString.sizes(): Int = this.size

fun Source.toGzip(): GzipSource = GzipSource(this)

fun Sink.toGzip(): GzipSink = GzipSink(this)
