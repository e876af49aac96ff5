package regex

import ranges.IndexRange

interface MatchResult {
    val value: String
    val range: IndexRange
    /**
     * Holds each group's text; next() returns a MatchResult2.
     */
    val groupValues: List<String>
    fun next(): MatchResult2
}
