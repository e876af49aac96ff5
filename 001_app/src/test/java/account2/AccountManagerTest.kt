package account2

import account4.AccountIdProvider
import app.account.ndsf.Ndsf
import app.account.ndsf.NdsfService
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.gson.Gson
import com.oplus.peldato.account.AccountManagerFactoryImpl
import com.oplus.peldato.account.entity.AccountPayload
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import app.account.ndsf.NegotiationResult
import datasync.DataSyncListener
import datasync.ListenerProxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The account state this device shows its peers (the account manager as its factory builds it over the
 * account SDK): whether a peer's account hash is the same account, and the login state it keeps.
 */
@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {
    private val hash = byteArrayOf(1, 2, 3)
    private var status: Int? = 130
    private val negotiations = mutableListOf<List<Any?>>()
    private val sent = mutableListOf<List<Any?>>()
    private val keys = listOf(Ndsf::class.java, ListenerProxy::class.java, AccountIdProvider::class.java, DataBusRouterWrapper::class.java)
        .map { it.name }
    private val saved = keys.associateWith { ServiceContainer.registry.container.definitions[it] }

    private val sdk = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NdsfService::class.java)) { _, m, args ->
        when (m.name) {
            "getAccountHash" -> hash
            "getAccountId" -> 42L
            "getAccountStatus" -> status
            "getState" -> 0
            "processNegotiationResult" -> NegotiationResult(0, byteArrayOf(0x0a, 0x0b)).also { negotiations += args.take(3) }
            else -> null
        }
    } as NdsfService

    /** The data sync channel: what the manager sends its peers. */
    private val channel = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataSyncListener::class.java)) { _, m, args ->
        if (m.name == "onErrorReported") sent += args.toList()
        null
    } as DataSyncListener

    private val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataBusRouter::class.java)) { _, m, _ ->
        if (m.name == "listRoutes") arrayListOf("peer-1") else null
    } as DataBusRouter

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Ndsf> { Ndsf(sdk) }
            single<ListenerProxy> { ListenerProxy(channel) }
            single<AccountIdProvider> { AccountIdProvider(null) }
            single<DataBusRouterWrapper> { DataBusRouterWrapper(router) }
        }))
    }

    @After
    fun restore() {
        for ((key, value) in saved) {
            if (value == null) ServiceContainer.registry.container.definitions.remove(key)
            else ServiceContainer.registry.container.definitions[key] = value
        }
    }

    @Test
    fun peersAccountHashIsMatchedAgainstTheSignedInAccount() {
        val account = AccountManagerFactoryImpl().build()
        assertTrue(account.isAccountLogin())
        assertEquals(2, account.getAccountMatchRoughly(byteArrayOf(1, 2, 3)))
        assertEquals(3, account.getAccountMatchRoughly(byteArrayOf(9, 9, 9)))
        assertEquals(0, account.getAccountMatchRoughly(byteArrayOf()))
        assertTrue(account.isAccountMatch(2, byteArrayOf(1, 2, 3)))
        // Without a peer hash the last stored match result decides.
        assertFalse(account.isAccountMatch(2, null))
        account.setAccountMatchResult(2)
        assertTrue(account.isAccountMatch(2, null))
    }

    @Test
    fun aKickOffOutlastsALaterLogoutAndNoLoginIsNotReady() {
        status = 131
        val account = AccountManagerFactoryImpl().build() as AccountManager
        assertFalse(account.isAccountLogin())
        assertEquals(1, account.getAccountMatchRoughly(byteArrayOf(1, 2, 3)))

        account.updateAccountLoginStatus(128)
        account.updateAccountLoginStatus(131)
        assertTrue(account.isAccountKickOff())
        account.updateAccountLoginStatus(null)
        assertTrue(account.isAccountKickOff())
        account.updateAccountLoginStatus(130)
        assertTrue(account.isAccountLogin())

        // A new account id moves the version this device shows its peers on by one.
        val version = account.getAccountVersion().toInt() and 0xFF
        account.refreshAccountInfo(hash, 43L, 130)
        if (version < 0xFF) assertEquals(version + 1, account.getAccountVersion().toInt() and 0xFF)
    }

    @Test
    fun aPeersAccountMatchMessageIsAnsweredWithTheSdksNegotiationData() {
        val account = AccountManagerFactoryImpl().build() as AccountManager
        val payload = Gson().toJson(AccountPayload("c0ffee", "s-1"))
        account.onMessage("peer-1", DataSyncMessage(0, 21, "account_match_msg_type", "m-1", payload, false))

        assertEquals(listOf<Any?>("peer-1", "s-1", "c0ffee"), negotiations.single())
        val (channelId, peer, type, reply) = sent.single()
        assertEquals(listOf<Any?>(21, "peer-1", "account_match_msg_type"), listOf(channelId, peer, type))
        val answer = Gson().fromJson(reply as String, AccountPayload::class.java)
        assertEquals("0A0B", answer.dataMsg)
        assertEquals("s-1", answer.sessionId)
    }
}
