package com.heytap.nearx.cloudconfig.retry

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/** Retries nothing: a failed check is only logged, and the next check waits for its usual trigger. */
class DefaultRetryPolicy : IRetryPolicy {
    private var ctrl: CloudConfigCtrl? = null

    override val retryTime: Long = 30000L

    override fun attach(cloudConfigCtrl: CloudConfigCtrl, context: Context, conditions: Map<String, String>) {
        ctrl = cloudConfigCtrl
    }

    override fun onCheckUpdateFailed(time: String) {
        ctrl?.logger?.d("DefaultRetryPolicy", "check update failed at $time, default policy retries nothing")
    }

    override fun onRetrySuccess() {}
}
