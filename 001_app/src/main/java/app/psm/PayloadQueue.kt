/*
 * Declares a sized queue of CardPayload with capacity checks, removal, size queries, put, and an
 * await that may throw TransportException.
 */
package app.psm

import datatrans.transport.TransportException
import error.CardPayload

interface PayloadQueue {

    fun hasCapacity(size: Int): Boolean

    fun remove(size: Int)

    fun size(): Int

    fun capacity(): Int

    @Throws(TransportException::class)
    fun await(timeoutMs: Int)

    fun getPayload(): CardPayload

    fun put(size: Byte, i: Int)
}
