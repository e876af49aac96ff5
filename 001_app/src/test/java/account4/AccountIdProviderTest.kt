package account4

import account2.AccountStateSource
import account3.AccountIdMetaData
import account3.AccountInfoData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountIdProviderTest {

    private class FixedSource(private val result: Result<AccountIdMetaData>) : AccountStateSource {
        override fun getAccountInfoSync(): AccountInfoData? = null
        override suspend fun getAccountIdMetaData() = result
    }

    @Test
    fun handsOnTheSourceResult() = runBlocking {
        val data = AccountIdMetaData("token", "device", "CN", "brand")
        assertEquals(data, AccountIdProvider(FixedSource(Result.success(data))).getAccountIdMetaData().getOrThrow())

        val failure = IllegalArgumentException("login failed")
        assertEquals(failure, AccountIdProvider(FixedSource(Result.failure(failure))).getAccountIdMetaData().exceptionOrNull())
    }

    @Test
    fun missingSourceIsAFailedResult() = runBlocking {
        val result = AccountIdProvider(null).getAccountIdMetaData()
        assertTrue(result.exceptionOrNull() is IllegalStateException)
    }
}
