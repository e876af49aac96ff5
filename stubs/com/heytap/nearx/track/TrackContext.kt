// Stand-in for the NearX track SDK's per-app context (see NearxTrackHelper): it keeps the events
// committed to it, in order, and uploads none.
package com.heytap.nearx.track

import com.heytap.nearx.track.event.TrackEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TrackContext private constructor(val appId: Long) {
    val committed: MutableList<TrackEvent> = CopyOnWriteArrayList()

    companion object {
        private val contexts = ConcurrentHashMap<Long, TrackContext>()

        @JvmStatic
        fun get(appId: Long): TrackContext = contexts.getOrPut(appId) { TrackContext(appId) }

        @JvmStatic
        fun get(appId: Int): TrackContext = get(appId.toLong())
    }
}
