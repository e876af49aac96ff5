package com.oplus.pantaconnect.sdk.connection

import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Data sent to or received from an agent: bytes, a file given by its uri, or a stream. The id names
 * the transfer; a payload built here without one gets the next id of this process.
 */
class Payload @JvmOverloads constructor(
    val type: Type,
    private var uri: Uri? = null,
    val id: Int = nextId.incrementAndGet(),
) {
    enum class Type : peer.PeerMessage { BYTES, FILE, STREAM }

    private var bytes: ByteArray? = null
    private var stream: InputStream? = null

    /** A payload of the given kind that carries these bytes. */
    constructor(type: Type, bytes: ByteArray) : this(type) {
        this.bytes = bytes
    }

    fun fromBytes(bytes: ByteArray): Payload = apply { this.bytes = bytes }

    fun fromUri(uri: Uri): Payload = apply { this.uri = uri }

    fun fromStream(stream: InputStream): Payload = apply { this.stream = stream }

    /** The content in its own form; asking a payload for a form it does not carry throws. */
    fun asBytes(): ByteArray = bytes ?: throw IllegalStateException("$this carries no bytes")

    fun asUri(): Uri = uri ?: throw IllegalStateException("$this carries no uri")

    fun asStream(): InputStream = stream ?: throw IllegalStateException("$this carries no stream")

    /**
     * The read end of a pipe that a background thread fills from the stream and then closes, so
     * the stream can cross to the service; null when the payload has no stream.
     */
    fun asParcelFileDescriptor(): ParcelFileDescriptor? {
        val source = stream ?: return null
        val (readEnd, writeEnd) = ParcelFileDescriptor.createPipe()
        thread(name = "payload-$id") {
            ParcelFileDescriptor.AutoCloseOutputStream(writeEnd).use { out ->
                source.use { it.copyTo(out) }
            }
        }
        return readEnd
    }

    override fun toString(): String = "Payload(id=$id, type=$type)"

    companion object {
        private val nextId = AtomicInteger(0)

        /** A BYTES payload that carries these bytes. */
        fun fromBytes(bytes: ByteArray): Payload = Payload(Type.BYTES, bytes)
    }
}
