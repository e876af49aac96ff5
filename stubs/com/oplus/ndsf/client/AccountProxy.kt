package com.oplus.ndsf.client

import android.content.Intent
import com.oplus.ndsf.common.AccountState
import com.oplus.ndsf.common.Result
import com.oplus.ndsf.common.SessionResult
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the NDSF account proxy. No account is signed in on this host: there is no id, hash
 * or sign-in intent, the state is "logged out" (131), and every account negotiation fails (256).
 */
class AccountProxy {
    /** The account-event listeners; with no account service, no event comes to them. */
    val b: MutableSet<a_2> = CopyOnWriteArraySet()

    private val account = Account()

    fun a(): Account = account

    /**
     * A change of the account database, as AccountDbObserver reads it, told to the account-event
     * listeners: signed in is ready, signed out is logout; IDLE tells nothing.
     */
    fun onStateChanged(state: AccountState) {
        for (listener in b) {
            when (state) {
                AccountState.LOGIN -> listener.onReady()
                AccountState.LOGOUT -> listener.onLogout()
                AccountState.IDLE -> Unit
            }
        }
    }

    /** The negotiation data for a peer (c): none while signed out. */
    fun c(peerNodeId: String, type: Int): Result = Result(NEGOTIATION_FAILED, null)

    /** The session with a peer: failed while signed out. */
    fun d(peerNodeId: String): SessionResult = SessionResult().apply { code = NEGOTIATION_FAILED }

    /** Processing a peer's negotiation data: failed while signed out. */
    fun f(peerNodeId: String, type: Int, data: ByteArray?): Result = Result(NEGOTIATION_FAILED, null)

    /** The signed-in account: none. */
    class Account {
        fun getAccountLoginIntent(): Intent? = null

        fun getAccountHash(length: Int): Result = Result()

        fun getAccountId(): String? = null

        fun getAccountStatus(): Int = STATUS_LOGGED_OUT

        fun getAccountStatusOnline(): Int = STATUS_LOGGED_OUT
    }

    private companion object {
        const val NEGOTIATION_FAILED = 256
        const val STATUS_LOGGED_OUT = 131
    }
}
