package account2

import account3.AccountIdMetaData
import account3.AccountInfoData

interface AccountStateSource {
    fun getAccountInfoSync(): AccountInfoData?
    /**
     * Suspends, and the outcome is wrapped in a Result.
     */
    suspend fun getAccountIdMetaData(): Result<AccountIdMetaData>

    /** The signed-in account changed: what was kept of the old one is dropped. */
    fun onAccountChanged() {}
}
