package com.heytap.nearx.taphttp.statitics

import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * Reports the HTTP DNS client's server requests. The statistics upload SDKs are not here, so an
 * event is written to the client's log.
 */
class HttpStatHelper(val heyCenter: HeyCenter) {
    val logger get() = heyCenter.logger

    fun reportHttpDns(success: Boolean, path: String, domain: String, region: String, adg: String, aug: String, msg: String) {
        logger.i("HttpStatHelper", "httpdns path:$path domain:$domain success:$success region:$region adg:$adg aug:$aug msg:$msg")
    }
}
