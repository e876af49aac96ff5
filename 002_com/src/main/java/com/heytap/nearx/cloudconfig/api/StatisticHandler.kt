package com.heytap.nearx.cloudconfig.api

import android.content.Context

/** Receives the cloud config's statistics events (e.g. one per config download). */
interface StatisticHandler {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}
