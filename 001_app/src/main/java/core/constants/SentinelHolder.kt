/*
 * Comparable whose compareTo always returns 0, so any two instances compare as equal.
 */
package core.constants

class SentinelHolder : Comparable<SentinelHolder> {

    override fun compareTo(other: SentinelHolder): Int = 0

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
