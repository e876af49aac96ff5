/*
 * Lazily created singleton that owns one shared PriorityTaskQueue for data sending.
 */
package datasend

import priority.task.PriorityTaskQueue

class DbrHolder {
    internal val dbrState: PriorityTaskQueue

    object Holder {
        val INSTANCE = DbrHolder()
    }

    init {
        dbrState = PriorityTaskQueue()
    }
}
