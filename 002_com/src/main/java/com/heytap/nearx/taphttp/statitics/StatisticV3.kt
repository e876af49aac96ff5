/*
 * Sends one event through the 3.0 TrackApi, converting the map to a JSONObject first and tracking
 * it under the given group and event id. Exceptions are ignored and still return true. Only a
 * NoClassDefFoundError returns false.
 */
package com.heytap.nearx.taphttp.statitics

import com.heytap.common.Logger
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject

internal object StatisticV3 {

    fun statistic(logger: Logger, eventGroup: String, map: Map<String, String>,
        eventId: String
    ) : Boolean {
        try {
            val jsonObject: JSONObject = toJSONObject(map)
            // The instance is fetched with the fixed id 20214L, not HttpStatHelper.APP_CODE.
            TrackApi.getInstance(20214L).track(eventGroup, eventId, jsonObject)
            logger.v("Statistics-Helper", "统计数据已通过3.0上报")
        }catch (e : Exception) {
            //do nothing.
        }catch (e : Throwable) {
            return e !is NoClassDefFoundError
        }
        // Reached both after success and after an ignored Exception.
        return true
    }

    private fun toJSONObject(params: Map<String, String?>): JSONObject {
        val jsonObject = JSONObject()
        for (entry in params.entries) {
            // A null value becomes an empty string, so every key is still written to the JSON.
            val value: String = entry.value ?: ""
            jsonObject.put(entry.key, value)
        }
        return jsonObject
    }

}
