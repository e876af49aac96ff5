/*
 * Buffers outgoing BLE payloads for up to 60 seconds. Ordinary payloads go into a FIFO, while the
 * latest screen-state payload sits in one overwrite-only slot. enqueue first drops expired entries
 * from the queue head and then appends a timestamped entry. upsertScreenState replaces the slot
 * without eviction. size counts queued entries plus one while the slot is filled.
 */
package app.bluetooth.filters

import datatrans.logging.DatatransLog
import datatrans.logging.PrefixedLogger
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference

class BleSendCacheQueue {
    private val logger = PrefixedLogger("[AW-BLE]", "BleSendCacheQueue")
    /**
     * The queue is lock-free and FIFO, so evictExpired can inspect just the head. Its internal
     * visibility lets code elsewhere in the module drain it.
     */
    internal val queue = ConcurrentLinkedQueue<PriorityQueuedData>()
    private val expiryMs = 60000L
    /**
     * The slot holds at most one screen-state entry, and a newer upsert replaces it rather than
     * queuing behind it.
     */
    private val screenStateHead = AtomicReference<QueuedData?>(null)

    data class QueuedData(
        val data: ByteArray,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        // The equality check compares array contents because ByteArray equality is by reference.
        // Two entries with equal bytes and equal timestamps are therefore equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QueuedData) return false
            if (!data.contentEquals(other.data)) return false
            if (timestamp != other.timestamp) return false
            return true
        }

        override fun hashCode(): Int {
            var result = data.contentHashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }

        override fun toString(): String =
            "QueuedData(data=" + data.contentToString() + ", ts=" + timestamp + ")"
    }

    /**
     * enqueue never passes a priority, so entries it creates always carry 0.
     */
    data class PriorityQueuedData(
        val data: ByteArray,
        val timestamp: Long,
        val priority: Int = 0,
        val profileId: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PriorityQueuedData) return false
            if (!data.contentEquals(other.data)) return false
            if (timestamp != other.timestamp) return false
            if (priority != other.priority) return false
            if (profileId != other.profileId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = data.contentHashCode()
            result = 31 * result + timestamp.hashCode()
            result = 31 * result + priority.hashCode()
            result = 31 * result + (profileId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "PriorityQueuedData(data=" + data.contentToString() + ", ts=" + timestamp +
                    ", priority=" + priority + ", profileId=" + profileId + ")"
    }

    /**
     * Eviction stops at the first head entry that is not expired. An older entry behind it stays
     * until it reaches the head. For example, at now=100000 a head with ts=30000 (age 70000) is
     * polled, and a next head with ts=50000 (age 50000) ends the loop.
     */
    private fun evictExpired() {
        val now = System.currentTimeMillis()
        var removed = 0
        while (true) {
            val peek = queue.peek()
            if (peek == null) break
            // An age of exactly 60000 ms is kept, because only ages above expiryMs are removed.
            if (now - peek.timestamp <= expiryMs) {
                break
            }

            queue.poll()
            removed += 1
        }
        // 清理过期的屏幕状态头部
        screenStateHead.get()?.let {
            if (now - it.timestamp > expiryMs) {
                // compareAndSet clears the slot only if it still holds the expired entry. A
                // concurrent upsertScreenState that has already replaced it is not wiped.
                if (screenStateHead.compareAndSet(it, null)) {
                    removed += 1
                }
            }
        }
        if (removed > 0) logger.warn("expired cleaned: $removed, left size=${queue.size}")
    }

    /**
     * The result is not atomic: the queue size and the slot are read separately.
     */
    fun size(): Int = queue.size + if (screenStateHead.get() != null) 1 else 0
    fun enqueue(profileId: String?, data: ByteArray) {
        evictExpired()
        val queuedData = PriorityQueuedData(data, System.currentTimeMillis(), profileId = profileId)
        queue.offer(queuedData)
        DatatransLog.debugWithTag("BleSendCacheQueue", "enqueue, profileId=" + profileId + ", size=" + size())
    }

    // 屏幕状态只保留最新一条（覆盖式头部）
    fun upsertScreenState(data: ByteArray) {
        screenStateHead.set(QueuedData(data))
        DatatransLog.debugWithTag("BleSendCacheQueue", "upsert screen-state head, size=" + size())
    }
}
