/*
 * Adapts one subscribed topic to the scheduler callback, as a function taking a CoroutineScope and
 * a SysEvent.
 */
package app.clipboard

import app.logging2.ConnectionLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import kotlinx.coroutines.CoroutineScope as g0_2

class SyncMessageHandler(
    private val scheduler: DeviceStatusSyncScheduler,
    private val topic: SysEventTopic,
) : (g0_2, SysEvent) -> Unit {
    /**
     * Ignores both the scope and the event and passes on only the topic fixed at construction, so
     * any data the SysEvent carries is dropped.
     */
    override fun invoke(scope: g0_2, message: SysEvent) {
        ConnectionLog.logConnectionInfoWithTag("DeviceStatusSyncScheduler", "handleMessageData: $topic")
        scheduler.topicHandler.invoke(topic)
    }
}
