package buffer

import error.CardPayload
import utils.CommonUtils
import java.util.LinkedList
import java.util.TreeMap

/**
 * The pool of payload buffers: one chunk per buffer size, from 1 KiB up to maxChunkSize in powers
 * of two, each keeping recycled buffers of at least its size (CommonUtils.recycleBuffer files them).
 * A chunk holds at most capacity / size buffers once the pool is over cacheLimit; totalSize counts
 * the bytes held. A request takes a held buffer of the smallest chunk that fits, or a new array.
 */
object BufferPool {
    @JvmField
    val lock = Any()

    const val maxChunkSize: Int = 64 * 1024

    const val cacheLimit: Long = 4L * 1024 * 1024

    @JvmField
    var totalSize: Long = 0

    @JvmField
    val chunks: TreeMap<Int, Chunk> = TreeMap<Int, Chunk>().apply {
        var size = 1024
        while (size <= maxChunkSize) {
            put(size, Chunk(size, 8L * size))
            size *= 2
        }
    }

    class Chunk(val size: Int, private val capacity: Long) {
        @JvmField
        var buffers: LinkedList<ByteArray>? = null

        fun getCapacity(): Long = capacity

        fun isAvailable(): Boolean = buffers != null
    }

    fun isInitialized(): Boolean = chunks.isNotEmpty()

    fun getChunk(size: Int): Chunk? = chunks[size]

    fun allocate(size: Int): CardPayload? = obtain(size, false)

    /** A payload of size bytes, on a held buffer when one fits; with [strict], only pooled sizes are served. */
    fun obtain(size: Int, strict: Boolean): CardPayload? {
        if (size < 0 || (strict && size > maxChunkSize)) return null
        synchronized(lock) {
            val chunk = chunks.ceilingEntry(size)?.value
            val held = chunk?.let { synchronized(it) { it.buffers?.pollFirst() } }
            if (held != null) {
                totalSize -= held.size
                return CardPayload(held, size)
            }
        }
        return CardPayload(ByteArray(size), size)
    }

    /** Drops every held buffer. */
    fun trim() {
        synchronized(lock) {
            for (chunk in chunks.values) {
                synchronized(chunk) { chunk.buffers?.clear() }
            }
            totalSize = 0
        }
    }

    @JvmStatic
    fun obtainBuffer(size: Int, empty: Boolean): CardPayload? = CommonUtils.obtainBuffer(size, empty)

    @JvmStatic
    fun recycleBuffer(buffer: ByteArray?): Boolean = CommonUtils.recycleBuffer(buffer)

    @JvmStatic
    fun recycle(buffer: ByteArray?): Boolean = CommonUtils.recycleBuffer(buffer)
}
