package app.connection.server

import account2.AccountStateSource
import account3.AccountIdMetaData
import account3.AccountInfoData
import account4.AccountIdProvider
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection service's getAccountUserName request: the signed-in account's user name as UTF-8
 * bytes; with no account source the reply is an empty success.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AccountUserNameProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = AccountIdProvider::class.java.name
    private var saved: BaseDefinition<*>? = null

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        saved = definitions[key]
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    private fun userName(source: AccountStateSource?): SealedResult {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<AccountIdProvider> { AccountIdProvider(source) } }))
        return SealedResult.parseFrom(ConnectionRequestDispatcherImpl().dispatchSync("getAccountUserName", "client", ByteArray(0)))
    }

    @Test
    fun theAccountsUserNameIsSentAsUtf8() {
        val source = object : AccountStateSource {
            override fun getAccountInfoSync() = AccountInfoData(null, null, null, "CN", null, null, null, null, null, "ssoid", null, "Zoë")
            override suspend fun getAccountIdMetaData() = Result.failure<AccountIdMetaData>(IllegalStateException())
        }
        val reply = userName(source)
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals("Zoë", reply.data.toStringUtf8())

        val none = userName(null)
        assertEquals(ResultCode.SUCCESS, none.resultCode)
        assertEquals(0, none.data.size())
    }
}
