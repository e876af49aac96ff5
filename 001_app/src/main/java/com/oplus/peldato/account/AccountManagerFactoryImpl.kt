/*
 * Implements AccountClientBuilder so each build call returns a new AccountManager; @Keep protects
 * it from shrinking.
 */
package com.oplus.peldato.account

import account2.AccountClient
import account2.AccountClientBuilder
import account2.AccountManager
import androidx.annotation.Keep

@Keep
internal class AccountManagerFactoryImpl : AccountClientBuilder {
    override fun build(): AccountClient = AccountManager()

}
