package com.heytap.nearx.cloudconfig.retry

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * Told how update checks end, so it may check again after a failure; [retryTime] is the read
 * timeout (ms) of config downloads.
 */
interface IRetryPolicy {
    val retryTime: Long

    fun attach(cloudConfigCtrl: CloudConfigCtrl, context: Context, conditions: Map<String, String>)

    fun onCheckUpdateFailed(time: String)

    fun onRetrySuccess()
}
