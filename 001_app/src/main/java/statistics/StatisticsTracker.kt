package statistics

class StatisticsTracker(val reporter: StatisticsReporter?) {
    /**
     * With no reporter, every event is dropped and false is returned.
     */
    fun reportCommon(eventId: String, eventValue: String, params: Map<String, String>): Boolean =
        reporter?.onCommon(eventId, eventValue, params) ?: false
}
