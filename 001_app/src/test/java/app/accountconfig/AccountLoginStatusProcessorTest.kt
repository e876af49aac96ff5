package app.accountconfig

import account2.AccountInfo
import account2.AccountManager
import account4.AccountIdProvider
import app.account.ndsf.Ndsf
import app.account.ndsf.NdsfService
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.account.AccountManagerFactoryImpl
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.ConnectionRequestDispatcherImpl
import datasync.DataSyncListener
import datasync.ListenerProxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * "queryAccountLoginStatus", as the connection dispatcher hands it on: the reply carries the account
 * SDK's online login status, or a connection error when there is no account service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AccountLoginStatusProcessorTest {
    private val keys = listOf(Ndsf::class.java, ListenerProxy::class.java, AccountIdProvider::class.java, DataBusRouterWrapper::class.java)
        .map { it.name }
    private val saved = keys.associateWith { ServiceContainer.registry.container.definitions[it] }
    private val serviceField = AccountConfigurationServer::class.java.getDeclaredField("service").apply { isAccessible = true }
    private val savedService = serviceField.get(AccountServiceHolder.server)

    private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })

    @After
    fun restore() {
        serviceField.set(AccountServiceHolder.server, savedService)
        for ((key, value) in saved) {
            if (value == null) ServiceContainer.registry.container.definitions.remove(key)
            else ServiceContainer.registry.container.definitions[key] = value
        }
    }

    private fun query(info: AccountInfo): SealedResult {
        serviceField.set(AccountServiceHolder.server, lazyOf(info))
        val replies = LinkedBlockingQueue<Pair<String, ByteArray>>()
        ConnectionRequestDispatcherImpl().dispatchAsync("queryAccountLoginStatus", "", ByteArray(0)) { method, data ->
            replies.add(method to data)
        }
        val (method, data) = replies.poll(10, TimeUnit.SECONDS)!!
        assertEquals("queryAccountLoginStatus", method)
        return SealedResult.parseFrom(data)
    }

    @Test
    fun theReplyCarriesTheOnlineLoginStatusOrAConnectionError() {
        val sdk = proxy(NdsfService::class.java) { name ->
            when {
                name.startsWith("getOnlineStatus") -> 1
                name == "getState" -> 0
                name == "getAccountId" -> 42L
                name == "getAccountStatus" -> 130
                else -> null
            }
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Ndsf> { Ndsf(sdk) }
            single<ListenerProxy> { ListenerProxy(proxy(DataSyncListener::class.java) { null }) }
            single<AccountIdProvider> { AccountIdProvider(null) }
            single<DataBusRouterWrapper> { DataBusRouterWrapper(proxy(DataBusRouter::class.java) { null }) }
        }))
        val signedIn = query(AccountInfo(AccountManagerFactoryImpl().build() as AccountManager))
        assertEquals(ResultCode.SUCCESS, signedIn.resultCode)
        assertEquals(1, Int32Value.parseFrom(signedIn.data).value)

        val noService = query(AccountInfo(null))
        assertEquals(ResultCode.ERROR, noService.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, noService.errorCode)
    }
}
