/*
 * Orders tasks by descending priority, so higher values sort first.
 */
package app.connection.schedule

class PriorityComparator : Comparator<ConnectionTask>
{
    override fun compare(
        o1: ConnectionTask,
        o2: ConnectionTask
    ) = compareValues(o2.priority, o1.priority)
}
