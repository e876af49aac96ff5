// Stand-in for the NearX track SDK's event (see com.heytap.nearx.track.NearxTrackHelper): a
// category, an event id and the fields added, handed to a TrackContext on commit.
package com.heytap.nearx.track.event

import com.heytap.nearx.track.TrackContext

open class TrackEvent(val category: String, val eventId: String) {
    val fields: MutableMap<String?, String?> = LinkedHashMap()

    fun add(key: String?, value: String?): TrackEvent {
        fields[key] = value
        return this
    }

    fun commit(context: TrackContext) {
        context.committed.add(this)
    }
}
