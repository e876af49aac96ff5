/*
 * Reacts to account events by restarting the LAN server in UKEY2 mode after logout and in BOTH
 * mode once the account is ready; connect and kick-off events are only logged.
 */
package lan2

import connection.scp.KeyType
import app.account.ndsf.NdsfListener

class AccountStateListener(
   private val wrapper: LanServer
) : NdsfListener {

   override fun onConnected() {
      wrapper.logger.info("onNotReady")
   }

   override fun onKickOff() {
      wrapper.logger.info("onKickOff")
   }

   override fun onLogout() {
      // The mode is set after the stop and before the start, so the restart happens with UKEY2
      // already in place.
      wrapper.stopLanServer("account_logout")
      wrapper.connectMode = KeyType.UKEY2
      wrapper.logger.info("onLogout(${wrapper.connectMode})")
      wrapper.startLanServer("account_logout")
   }

   override fun onReady() {
      wrapper.stopLanServer("account_login")
      wrapper.connectMode = KeyType.BOTH
      wrapper.logger.info("onReady(${wrapper.connectMode})")
      wrapper.startLanServer("account_login")
   }
}
