/*
 * Sends one event through the NearxTrack 2.0 SDK, copying every map entry into a TrackEvent and
 * committing it to the TrackContext for HttpStatHelper.APP_CODE. The result is true unless a
 * NoClassDefFoundError shows the SDK classes are absent.
 */
package com.heytap.nearx.taphttp.statitics

import com.heytap.common.Logger
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent

internal object StatisticV2 {

    fun statistic(
        logger: Logger,
        map: Map<String, String>,
        eventId: String
    ): Boolean {
        try {
            // If the SDK has not been initialised, nothing is sent, yet the method still returns
            // true.
            if (NearxTrackHelper.hasInit) {
                // The first argument is left empty, so only the event id identifies the event.
                val event = TrackEvent( "", eventId)
                for ((k, v) in map) {
                    event.add(k, v)
                }
                event.commit(TrackContext.get(HttpStatHelper.APP_CODE))
                logger.v("Statistics-Helper", "统计数据已通过2.0上报")
            }
            return true
        } catch (e: Exception) {
            return true
        } catch (e: Throwable) {
            // Only NoClassDefFoundError returns false, so a missing SDK class is the only failure
            // case.
            return e !is NoClassDefFoundError
        }
    }

}
