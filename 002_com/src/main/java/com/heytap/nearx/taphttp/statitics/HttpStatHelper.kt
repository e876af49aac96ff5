package com.heytap.nearx.taphttp.statitics

import android.content.Context
import android.content.SharedPreferences
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * Reports the HTTP DNS client's server requests. The statistics upload SDKs are not here, so an
 * event is written to the client's log.
 */
class HttpStatHelper(
    val heyCenter: HeyCenter,
    val statConfig: HttpStatConfig = HttpStatConfig(),
    val spConfig: SharedPreferences? = null
) {
    val logger get() = heyCenter.logger
    val context: Context get() = heyCenter.context

    fun reportHttpDns(success: Boolean, path: String, domain: String, region: String, adg: String, aug: String, msg: String) {
        logger.i("HttpStatHelper", "httpdns path:$path domain:$domain success:$success region:$region adg:$adg aug:$aug msg:$msg")
    }

    companion object {
        /** The app code under which the statistics SDKs file this library's events. */
        const val APP_CODE = 20214
    }
}
