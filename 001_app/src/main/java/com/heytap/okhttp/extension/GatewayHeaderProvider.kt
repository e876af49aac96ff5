/*
 * Supplies gateway request headers from the controller: the product version pair joined as
 * "<first>:<integer second>" (e.g. "abc" and 12.0 give "abc:12"), plus a fixed client tag.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import app.update.api.HeaderProvider

class GatewayHeaderProvider(val cloudConfigCtrl: CloudConfigCtrl) : HeaderProvider {
    override fun getHeaders(url: String): Map<String, String> {
        val ctrl = this.cloudConfigCtrl
        val version: Number = ctrl.productVersion().second
        val header = ctrl.productVersion().first + ":" + version.toInt()
        return mapOf(
            "TAP-APP-CONF-VER" to (header ?: ""),
            "GSLB-OKHTTP" to "okhttp/4.9.3.7"
        )
    }
}
