/*
 * Logs the outcome of a Wi-Fi action for a given SSID and password. It never logs the password as
 * given, only the output of ParsingUtils.maskLeadingHalf.
 */
package wifi5

import android.net.wifi.OplusWifiManager
import encoding.ParsingUtils
import log2.AppCoreLog

internal class SsidPasswordActionListener(
        private val ssid: String,
        private val password: String
    ) :
        OplusWifiManager.ActionListener {
        /**
         * The failure reason code is not included in the log, only the SSID and the masked
         * password.
         */
        override fun onFailure(reason: Int) {
            AppCoreLog.logDebugTagged(
                "OplusWifiImpl",
                "ssid=$ssid, password=${ParsingUtils.maskLeadingHalf(password)} onFailure"
            )
        }

        override fun onSuccess() {
            AppCoreLog.logDebugTagged(
                "OplusWifiImpl",
                "ssid=$ssid, password=${ParsingUtils.maskLeadingHalf(password)} onSuccess"
            )
        }
    }
