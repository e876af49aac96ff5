/*
 * Logs params as JSON, then sends them as a JSON object through the tracking API instance for a
 * fixed id. The API is initialized once, by whichever V3TrackAdapter first sees the shared
 * checkInit flag false.
 */
package app.format

import app.codec.CommonUtils
import utils.CommonUtils as FormatUtils
import com.oplus.nearx.track.TrackApi
import logging.Logger2
import org.json.JSONObject

class V3TrackAdapter(val logger: Logger2) : TrackAdapter() {

    override fun track() {
        val json = CommonUtils.normalizeJsonQuotes(JSONObject(params as Map<String, String>).toString())
        logger.log("TrackAdapter", "V3TrackAdapter.track $json")

        if (!TrackAdapter.checkInit) {
            TrackAdapter.checkInit = true
            FormatUtils.initTrackApi()
        }

        TrackApi.getInstance(20214).track("10000", "10012", JSONObject(params as Map<String, String>))
    }
}
