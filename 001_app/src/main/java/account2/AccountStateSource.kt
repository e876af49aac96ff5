package account2

import account3.AccountIdMetaData
import account3.AccountInfoData

interface AccountStateSource {
    fun getAccountInfoSync(): AccountInfoData?
    /**
     * Suspends, and the outcome is wrapped in a Result.
     */
    suspend fun getAccountIdMetaData(): Result<AccountIdMetaData>
}
