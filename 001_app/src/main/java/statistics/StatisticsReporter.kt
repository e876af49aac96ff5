package statistics

/**
 * Reporting backend; StatisticsTracker returns false both for a false onCommon result and for no
 * reporter at all.
 */
interface StatisticsReporter {
    fun getConfig(key: String, default: String): String?
    fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean
    fun recordError(code: String, reason: String)
    fun setUserId(uid: String?)
    fun recordEvent(eventId: String, eventValue: String)
    fun recordDuration(event: String, eventValue: String, durationMs: Long)

    /** Adds count to the daily counter of the event and key, which recordDuration keeps. */
    fun increase(event: String, eventValue: String, count: Long) = recordDuration(event, eventValue, count)

    /** Adds one to the day's count under key in the daily preferences, which PrefsStore.getDailyCount reads. */
    fun increaseCount(key: String) {
        val prefs = app.store.PrefsStore.getPreferences(app.store.PrefsStore.getContext(), "PeldaToDailyPreferences")
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun recordEventWithParams(
        event: String,
        sceneKey: String?,
        eventValue: String,
        param1: String,
        param2: Map<String, String>
    )
}
