/*
 * Logs the params map as quote-normalized JSON under the TrackAdapter tag, then signals the cache
 * module's onTrack instead of sending an event.
 */
package app.format

import android.content.Context
import app.codec.CommonUtils
import cache.CacheModule
import logging.Logger2
import org.json.JSONObject

class CustomTrackAdapter(context: Context, val callback: CacheModule, val logger: Logger2) :
    TrackAdapter() {

    override fun track() {
        logger.log("TrackAdapter", "CustomTrackAdapter.track ${CommonUtils.normalizeJsonQuotes(JSONObject(params as Map<String, String>).toString())}")
        callback.onTrack()
    }
}
