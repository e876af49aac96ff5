/*
 * Declares the hook through which a caller records one custom statistics event.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.Context

/**
 * 自定义统计回调接口
 */
interface StatisticCallback {
    fun recordCustomEvent(
        context: Context,
        appId: Int,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    )
}
