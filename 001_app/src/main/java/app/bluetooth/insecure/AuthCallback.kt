/*
 * Handles an insecure L2CAP session's handshake result. Success stores the key on the accessory
 * and installs a BtSecureDecorator as the session cipher. Failure sets state 3 and error -1140,
 * notifies the listener, then stops the session.
 */
package app.bluetooth.insecure

import crypto2.SecretKeyParams
import app.accessory.AccessoryInfo
import galnorix.AuthHandshake
import galnorix.BtSecureDecorator

internal class AuthCallback(
  val channel: AccessoryInfo,
  val session: InsecureL2capConnection,
  val uuidType: Int,
  val role: Int,
  val flags: Int
) : AuthHandshake.AuthListener {

  override fun onAuthenticated(params: SecretKeyParams) {
    channel.secretKey = params
    session.keyCipher = BtSecureDecorator(params)
    session.listener?.onSend(uuidType, role, flags, channel.accessoryId)
  }

  override fun onAuthFailed() {
    val id = channel.accessoryId
    session.state = 3
    session.errorCode = -1140
    session.listener?.onSend(uuidType, 3, -1140, id)
    session.stop()
  }
}
