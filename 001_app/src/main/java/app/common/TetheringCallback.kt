/*
 * Receives the result of a tethering start request and logs it under the WifiConfigurationManager
 * tag. Both failure and success go through the error-level logging call, so either outcome shows
 * up at the same level.
 */
package app.common

import app.logging2.ConnectionLog
import com.oplus.wrapper.net.ConnectivityManager

class TetheringCallback : ConnectivityManager.OnStartTetheringCallback() {
  override fun onTetheringFailed() {
    ConnectionLog.logConnectionErrorWithTag(
      "WifiConfigurationManager",
      "turnOnSoftApSwitch onTetheringFailed"
    )
  }

  override fun onTetheringStarted() {
    ConnectionLog.logConnectionErrorWithTag(
      "WifiConfigurationManager",
      "turnOnSoftApSwitch onTetheringStarted"
    )
  }
}
