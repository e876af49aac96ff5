/*
 * Logs both outcomes of a Wi-Fi connect request at info level; a failure also logs its error code.
 */
package app.wifi

import com.oplus.wrapper.net.wifi.WifiManager
import wifi.log.WifiLog

class ConnectActionListener : WifiManager.ActionListener {
    override fun onSuccess() {
        WifiLog.logInfo("WifiManagerWrapper", "connect success")
    }

    override fun onFailure(errorCode: Int) {
        WifiLog.logInfo("WifiManagerWrapper", "connect fail errorCode : $errorCode")
    }
}
