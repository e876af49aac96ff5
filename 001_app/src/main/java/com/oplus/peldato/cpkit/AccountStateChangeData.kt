/*
 * Carries whether an account is signed in and its nullable hash.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class AccountStateChangeData(
    val isLoggedIn: Boolean,
    val accountHash: String?
)
