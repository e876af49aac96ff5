package statistics

class StatisticsTracker(val reporter: StatisticsReporter?) {
    /**
     * With no reporter, every event is dropped and false is returned.
     */
    fun reportCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean =
        reporter?.onCommon(eventId, eventValue, params) ?: false

    /** The name the daily statistics job calls reportCommon by. */
    fun recordEvent(eventId: String, eventValue: String, params: Map<String, String?>): Boolean =
        reportCommon(eventId, eventValue, params)

    /** reportCommon under the name the connect and transfer statistics call it by. */
    fun report(eventId: String, eventValue: String, params: Map<String, String?>): Boolean =
        reportCommon(eventId, eventValue, params)

    /** The reporter, under the name the daily job reads its stored config through. */
    val configStore: StatisticsReporter?
        get() = reporter

    /** The reporter, under the name the discovery statistics increase their daily counters through. */
    val counter: StatisticsReporter?
        get() = reporter
}
