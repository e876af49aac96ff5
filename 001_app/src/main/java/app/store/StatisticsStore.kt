/*
 * Buffers statistics strings in memory per log tag and event id, and flushes a full buffer to
 * SharedPreferences through PrefsStore. Each flush appends the buffered strings to the text
 * already stored under the event id in the preferences file named after the tag. It also records
 * the event id in a string set keyed by the tag itself.
 */
package app.store

import logging.Logger2 as ServiceSmartNetworking
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object StatisticsStore {
    val dataByKey: ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> =
        ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>>()

    val eventCounts = ConcurrentHashMap<String, MutableMap<String, Map<String, String>>>()

    fun storeData(logTag: String, eventId: String, params: String) {
        val logStore = dataByKey

        var logMap = logStore[logTag]
        if (logMap == null) {
            logMap = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()
            // putIfAbsent returns the map another thread inserted first, so concurrent callers
            // share one map instead of losing entries; the event list below works the same way.
            logMap = logStore.putIfAbsent(logTag, logMap) ?: logMap
        }

        var eventList = logMap[eventId]

        if (eventList == null) {
            eventList = CopyOnWriteArrayList<String>()
            eventList = logMap.putIfAbsent(eventId, eventList) ?: eventList
        }

        // Event ids starting with car_scan_event flush after 20 entries; all others after 1000.
        val maxCount = if (eventId.startsWith("car_scan_event")) 20 else 1000
        // Locking the list makes check, flush, clear and add one step for callers of storeData, so
        // their entries are neither lost between flush and clear nor pushed past maxCount.
        // Example: the 1001st call for an ordinary event writes the 1000 buffered strings, clears
        // the list, then buffers its own params.
        synchronized(eventList) {
            if (eventList.size >= maxCount) {
                val msg = "storeStatisticsData " + logTag + ", " + eventId + " reach MAX_SAVE_COUNT"
                ServiceSmartNetworking.logDebug("StatisticsDataStore", msg)

                val preferences = PrefsStore.getPreferences(PrefsStore.getContext(), logTag)
                val oldJson = preferences.getString(eventId, "")
                val buffer = StringBuffer()
                // Old and new strings are concatenated as they are, with no separator; a missing
                // entry starts from "".
                buffer.append(oldJson)

                for (item in eventList) {
                    buffer.append(item)
                }

                val updatedJson = buffer.toString()
                PrefsStore.getPreferences(PrefsStore.getContext(), logTag).edit().putString(eventId, updatedJson).apply()

                val prefs = PrefsStore.getPreferences(PrefsStore.getContext(), logTag)
                // Copy the stored set: the instance returned by SharedPreferences must not be modified
                val set = prefs.getStringSet(logTag, HashSet<String>())?.let { HashSet<String>(it) }
                set?.add(eventId)

                prefs.edit().putStringSet(logTag, set).apply()

                eventList.clear()

                val endMsg = "storeStatisticsData end $oldJson"
                ServiceSmartNetworking.logDebug("StatisticsDataStore", endMsg)
            }

            eventList.add(params)
        }
    }
}
