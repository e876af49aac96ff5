/*
 * Reacts to the config version a gateway reports in a response header. When the header names this
 * product and carries a newer version than the stored one, it asks the controller for an update,
 * at most once per 90 seconds. Work on the controller is serialized by locking on it.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import ext.NumberUtils
import iinterface.InjectedProvider

class GatewayVersionListener(val cloudConfigCtrl: CloudConfigCtrl, val productId: String) :
    InjectedProvider {

    override fun dispatch(url: String, headerGetter: (String) -> String?) {
        val header = headerGetter("TAP-APP-CONF-VER")
        if (header != null) {
            // header format is "<productId>:<version>"
            val parts = header.split(":")
            if (parts.size >= 2) {
                val headerProductId = parts.first().toString()
                // A non-numeric version part, e.g. "p:abc", becomes 0 through orZero.
                val version = NumberUtils.orZero(parts[1].toIntOrNull())
                if (headerProductId == this.productId) {
                    val ctrl = cloudConfigCtrl
                    synchronized(ctrl) {
                        ctrl.printLog(
                            "notify Update :productId " + ctrl.productId + ", new version " + version,
                            "CloudConfig"
                        )
                        if (ctrl.isInitialized()) {
                            // Throttle: acts only when more than 90000 ms have passed since the
                            // last update check; 60 seconds after it, only a warning is logged.
                            if (System.currentTimeMillis() - ctrl.lastCheckUpdateTime > 90000) {
                                // Updates only for a strictly higher version than the one saved
                                // under ProductVersion, which reads as 0 when unset.
                                if (version > ctrl.dirConfig.prefs().getInt("ProductVersion", 0)) {
                                    ctrl.requestUpdate()
                                }
                            } else {
                                val tag = "Update(" + ctrl.productId + ")"
                                ctrl.logger.warn(
                                    tag,
                                    "you has already requested in last 90 seconds [Gateway version checker] form Gateway"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
