// Stand-in for the NDSF SDK's account state (no registry serves the SDK): what the account
// database says of the account, as AccountDbObserver reads it and the AccountProxy tells it on.
package com.oplus.ndsf.common

enum class AccountState {
    /** Signed in: the status column holds 0 or more. */
    LOGIN,

    /** Signed out: no row, or the database cannot be read. */
    LOGOUT,

    /** Nothing to tell: no status column, or a negative (kicked-off) status. */
    IDLE
}
