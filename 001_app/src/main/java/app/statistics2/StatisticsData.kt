/*
 * Immutable record of a model id, a start time and a display source.
 */
package app.statistics2

data class StatisticsData(
    val modelId: String,
    val startTime: Long,
    val showFrom: String
)
