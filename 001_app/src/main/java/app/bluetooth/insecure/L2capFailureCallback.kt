/*
 * Handshake listener for a socket accepted by AcceptLoop. Success saves the key on the accessory
 * and hands the accessory to the listener's onEvent. Failure reports -1140 through onAck and
 * closes the socket.
 */
package app.bluetooth.insecure

import android.bluetooth.BluetoothSocket
import app.psm.MessageListener
import crypto2.SecretKeyParams
import datatrans.logging.DatatransLog
import app.accessory.AccessoryInfo
import galnorix.AuthHandshake
import java.io.IOException

internal class L2capFailureCallback(

  val channel: AccessoryInfo,
  val listener: MessageListener,
  val uuidType: Int,
  val acceptLoop: L2capServerListener.AcceptLoop,
  val socket: BluetoothSocket
) : AuthHandshake.AuthListener {

  override fun onAuthenticated(params: SecretKeyParams) {
    channel.secretKey = params
    listener.onEvent(uuidType, channel)
  }

  override fun onAuthFailed() {
    listener.onAck(-1140, uuidType, channel)
    try {
      // A close error is only logged, because the failure has already been reported.
      socket.close()
    } catch (io: IOException) {
      DatatransLog.warnWithTag("L2capServerListener-insecureL2cap", "close socket error, e: $io")
    }
  }
}
