/*
 * Sorts tasks by ascending priority number, then by ascending sequence, so a priority queue yields
 * the lowest number first and equal priorities in insertion order.
 */
package priority.task

abstract class BasePriorityTask(val priority: Int) : Comparable<BasePriorityTask> {

    var sequence = 0

    abstract fun execute()

    final override fun compareTo(other: BasePriorityTask): Int {
        val priorityDiff = priority - other.priority
        return if (priorityDiff == 0) {
            sequence - other.sequence
        } else {
            priorityDiff
        }
    }

    final override fun toString(): String {
        return "BasePriorityTask(mTaskPriority=$priority, mSequence=$sequence)"
    }


}
