/*
 * Pools single-element IntArrays used as one-int holders under object-level synchronization. The
 * acquire methods reset the slot to -1 or 0. Release drops arrays of any other size and keeps at
 * most 1024.
 */
package effects.engine

import java.util.ArrayDeque

internal object IntArrayPool {
  private val pool = ArrayDeque<IntArray>()

  @Synchronized
  fun acquireIntArray(): IntArray {
    val array: IntArray = if (pool.isEmpty()) IntArray(1) else pool.remove()
    array[0] = -1
    return array
  }

  @Synchronized
  fun acquireZeroedIntArray(): IntArray {
    val array: IntArray = if (pool.isEmpty()) IntArray(1) else pool.remove()
    array[0] = 0
    return array
  }

  @Synchronized
  fun releaseIntArray(array: IntArray) {
    if (array.size != 1) {
      return
    }
    if (pool.size >= 1024) {
      return
    }
    pool.offer(array)
  }
}
