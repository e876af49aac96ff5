/*
 * Callback contract for connection, ready, kick-off and logout events.
 */
package app.account.ndsf

interface NdsfListener {

    fun onConnected()

    fun onKickOff()

    fun onReady()

    fun onLogout()

}
