/*
 * Logs params as JSON, then copies each key-value pair in insertion order into a new TrackEvent
 * and commits it to the track context fetched for a fixed id.
 */
package app.format

import app.codec.CommonUtils
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import logging.Logger2
import org.json.JSONObject

class V2TrackAdapter(val logger: Logger2) : TrackAdapter() {

    override fun track() {
        val json = CommonUtils.normalizeJsonQuotes(JSONObject(params as Map<String, String>).toString())
        logger.log("TrackAdapter", "V2TrackAdapter.track $json")

        val event = TrackEvent("", "10012")

        for ((k, v) in params) {
            event.add(k, v)
        }

        event.commit(TrackContext.get(20214))
    }
}
