/*
 * Pairs a matched substring with its index range in the input.
 */
package regex

import kotlin.ranges.IntRange as IndexRange

data class MatchGroup(
    val value: String,
    val range: IndexRange,
)
