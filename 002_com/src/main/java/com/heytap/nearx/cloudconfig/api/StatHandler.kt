package com.heytap.nearx.cloudconfig.api

import android.content.Context

interface StatHandler {
    fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)
}
