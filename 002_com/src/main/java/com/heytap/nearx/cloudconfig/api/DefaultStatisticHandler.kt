package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.common.Logger

/** With no statistics service handed in, events are only logged. */
class DefaultStatisticHandler(private val context: Context, private val logger: Logger) : StatisticHandler {
    override fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        logger.d("Statistics", "event [$appId/$categoryId/$eventId]: $map")
    }
}
