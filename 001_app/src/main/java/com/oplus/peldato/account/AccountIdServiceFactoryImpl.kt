/*
 * Implements AccountClientFactory by building an AccountIdService around the given context; @Keep
 * stops shrinking from removing or renaming the class.
 */
package com.oplus.peldato.account

import android.content.Context
import account2.AccountClientFactory
import account2.AccountIdService
import account2.AccountStateSource
import androidx.annotation.Keep

@Keep
internal class AccountIdServiceFactoryImpl : AccountClientFactory {
    override fun build(context: Context): AccountStateSource = AccountIdService(context)

}
