package com.heytap.nearx.taphttp.statitics

/**
 * The statistics settings of a client: whether events are recorded at all, the app's own
 * recorder (when null, the statistics SDKs take the events) and the share of events kept, in
 * percent.
 */
data class HttpStatConfig(
    val enable: Boolean = false,
    val statisticCallback: StatisticCallback? = null,
    val sampleRatio: Int = 100
)
