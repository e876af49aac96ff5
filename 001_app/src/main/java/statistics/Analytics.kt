package statistics

import android.content.Context
import app.di3.ServiceContainer
import log2.UiLog

/**
 * Statistics of the device-discovery dialog: its showing is reported at once; the click, the
 * page count and the stay time are queued and sent together by [flush], through the
 * StatisticsTracker the service container holds. Without a tracker the events are dropped.
 */
object Analytics {

    private const val TAG = "DiscoveryDialogAnalytics"
    private const val EVENT_ID = "20210001"

    private val pending = ArrayList<Pair<String, Map<String, String?>>>()

    private fun tracker(): StatisticsTracker? =
        ServiceContainer.registry.resolveOrNull(StatisticsTracker::class.java)

    private fun send(eventName: String, params: Map<String, String?>) {
        UiLog.d(TAG, "report $eventName $params")
        tracker()?.reportCommon(eventName, EVENT_ID, params)
    }

    private fun queue(eventName: String, params: Map<String, String?>) {
        synchronized(pending) { pending.add(eventName to params) }
    }

    fun reportShow() = send("discovery_dialog_show", emptyMap())

    fun reportShowFromActivity() = send("discovery_dialog_show", mapOf("show_from" to "activity"))

    fun logDialogClick(context: Context, isCancel: Boolean, modelId: String) =
        queue("discovery_dialog_click", mapOf("model_id" to modelId, "is_cancel" to isCancel.toString()))

    fun logDialogCount(context: Context, count: String, position: String) =
        queue("discovery_dialog_count", mapOf("device_count" to count, "position" to position))

    fun logStayDuration(context: Context, duration: Long, modelId: String) =
        queue("discovery_dialog_stay_duration", mapOf("model_id" to modelId, "duration" to duration.toString()))

    /** Sends the queued events in the order they were logged and empties the queue. */
    fun flush() {
        val events = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        events.forEach { (name, params) -> send(name, params) }
    }
}
