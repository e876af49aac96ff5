/*
 * Sends one custom event through the NearMeStatistics 1.0 SDK under HttpStatHelper.APP_CODE and
 * reports whether that SDK is present. Any Exception still yields true, and false comes only from
 * NoClassDefFoundError, which is thrown when the SDK classes cannot be loaded at runtime.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import com.heytap.common.Logger
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent

internal object StatisticV1 {

    fun statistic(
        context: Context,
        logger: Logger,
        map: Map<String, String>,
        eventId: String
    ): Boolean {
        try {
            // The category is fixed at "10000"; only the event id and map vary.
            val customEventCallBack = CustomEvent("10000", eventId, map)
            NearMeStatistics.onBaseEvent(
                context,
                HttpStatHelper.APP_CODE,
                customEventCallBack
            )
            logger.v("Statistics-Helper", "统计数据已通过1.0上报")
            return true
        } catch (e: Exception) {
            return true
        } catch (e: Throwable) {
            // Other Throwables return true, so only a missing class gives false.
            return e !is NoClassDefFoundError
        }
    }

}
