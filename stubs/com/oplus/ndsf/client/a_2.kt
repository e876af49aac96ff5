package com.oplus.ndsf.client

/** Stand-in for the NDSF account-event listener: connected (a), kicked off, logged out, ready. */
interface a_2 {
    fun a()
    fun onKickOff()
    fun onLogout()
    fun onReady()
}
