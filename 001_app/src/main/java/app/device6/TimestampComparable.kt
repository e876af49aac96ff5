/*
 * Orders values by their millisecond timestamp, mapping the sign of the difference to -1, 0 or 1;
 * for example, 5 against 9 gives -1.
 */
package app.device6

class TimestampComparable(val timeMillis: Long) : Comparable<TimestampComparable> {

    override fun compareTo(other: TimestampComparable): Int {
        val thisTime = timeMillis
        val otherTime = other.timeMillis
        val diff = thisTime - otherTime
        return when {
            diff < 0L -> -1
            diff > 0L -> 1
            else -> 0
        }
    }
}
