/*
 * Adapts an optional AccountStateSource to a source of AccountIdMetaData: with no delegate it
 * returns a failed Result holding IllegalStateException, otherwise it returns the delegate's
 * Result as is.
 */
package account4

import account2.AccountStateSource
import account3.AccountIdMetaData

/**
 * 账户信息数据源
 * 以适配器的方式，从 AccountStateSource 中取出 AccountIdMetaData
 * */
class AccountIdProvider(
    val delegate: AccountStateSource?,
) {

    suspend fun getAccountIdMetaData(): Result<AccountIdMetaData> {
        // A local copy lets the null check smart-cast the property.
        val delegate = delegate
        if (delegate == null) {
            return Result.failure(IllegalStateException("Delegate is null"))
        } else {
            return delegate.getAccountIdMetaData()
        }
    }
}
