package regex

import kotlin.ranges.IntRange as IndexRange

interface MatchResult {
    val value: String
    val range: IndexRange
    /**
     * Holds each group's text; next() returns the following match, or null.
     */
    val groupValues: List<String>
    fun next(): MatchResult?
}
