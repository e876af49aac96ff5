/*
 * Keeps per-key sets of NotifyAppEvent records that count notifications for each profile id. Five
 * keys are seeded when the object initializes. addNotifyEvent either raises the matching profile's
 * count or adds a new event. Calls are serialized by the object lock, while the map itself is
 * concurrent.
 */
package app.statistics4

import com.oplus.peldato.datatrans.temp.statistics.bean.NotifyAppEvent
import datatrans.logging.DatatransLog
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

object NotifyAppStatistics {

    val eventsByKey: ConcurrentHashMap<String, HashSet<NotifyAppEvent>> = ConcurrentHashMap()

    /**
     * Only these five keys accept events, because addNotifyEvent never creates a new map entry.
     */
    init {
        eventsByKey["push_msg"] = HashSet()
        eventsByKey["service_connect"] = HashSet()
        eventsByKey["discovery_done"] = HashSet()
        eventsByKey["pair_done"] = HashSet()
        eventsByKey["deviceId_reconnect_notify"] = HashSet()
    }

    // Counts a notification per profile; keys that were not registered up front are ignored.
    @Synchronized
    fun addNotifyEvent(key: String, profileId: String) {
        DatatransLog.debugWithTag("NotifyAppStatistic", "addNotifyEvent key:$key profileId:$profileId")
        val events: HashSet<NotifyAppEvent> = eventsByKey[key] ?: return
        if (events.isNotEmpty()) {
            for (event in events) {
                if (event.profileId == profileId) {
                    // The matching event is changed in place, so the count grows without adding a
                    // second record for that profile.
                    event.notifyCount = event.notifyCount + 1
                    events.add(event)
                    return
                }
            }
            events.add(NotifyAppEvent(profileId))
            return
        }
        // The set is empty here, so this is the key's first event; the put stores the same set
        // reference back.
        events.add(NotifyAppEvent(profileId))
        eventsByKey[key] = events
    }
}
