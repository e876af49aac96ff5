package regex

import ranges.IndexRange

/**
 * Pairs a group's text with its IndexRange.
 */
data class MatchGroup(
    val value: String,
    val range: IndexRange,
)
