/*
 * Exposes an i0_2 of Ints as a StateFlow. Its value is read from one computed slot of buffer i
 * under this object's lock, and addToValue adds v to that slot's number and passes the sum to a.
 * The mask with buffer.size - 1 keeps the index inside the array only when the size is a power of
 * two.
 */
package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.StateFlow
import p10.i0_2

class IntSharedFlow(
    replay: Int,
    bufferCapacity: Int,
    onBufferOverflow: BufferOverflow,
) : i0_2<Int>(
    replay,
    bufferCapacity,
    onBufferOverflow
), StateFlow<Int> {

    override val value: Int
        get() = synchronized(this@IntSharedFlow) {
            val buffer = i!!
            buffer[(j + (n() + l - j).toInt() - 1L).toInt() and (buffer.size - 1)] as Int
        }

    fun addToValue(v: Int) {
        synchronized(this@IntSharedFlow) {
            val buffer = i!!
            a((buffer[(j + (n() + l - j).toInt() - 1L).toInt() and (buffer.size - 1)] as Int) + v)
        }
    }

}
