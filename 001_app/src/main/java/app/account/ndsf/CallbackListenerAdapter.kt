/*
 * Forwards each of the four callbacks unchanged to the wrapped AccountStateListener, with a()
 * forwarded as onConnected.
 */
package app.account.ndsf

import com.oplus.ndsf.client.a_2
import lan2.AccountStateListener

class CallbackListenerAdapter(private val listener: AccountStateListener) : a_2 {

    override fun a() {
        listener.onConnected()
    }

    override fun onKickOff() {
        listener.onKickOff()
    }

    override fun onLogout() {
        listener.onLogout()
    }

    override fun onReady() {
        listener.onReady()
    }

}
