package com.heytap.httpdns.allnetHttpDns

import android.content.Context
import com.heytap.common.Logger
import com.heytap.common.manager.DeviceInfo
import com.heytap.httpdns.ConnectResult
import com.heytap.httpdns.HttpDnsDao
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.Inet6Address
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The all-net DNS lookups as the program's DNS interceptor makes them (CN only), answered from what
 * is stored, with no server.
 */
@RunWith(RobolectricTestRunner::class)
class AllnetHttpDnsLogicTest {
    companion object {
        val executor = Executors.newSingleThreadExecutor()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun start() {
        assertNull(AllnetHttpDnsLogic.init(null, "CN", "id", "secret", executor))
        AllnetHttpDnsLogic.init(context, "CN", "id", "secret", executor)!!
    }

    @Test
    fun aStoredHostIsAnsweredWithItsAddressesBuiltAndIpsOrAGlobalOffAreNotLookedUp() {
        start()
        val carrier = DeviceInfo(context, Logger()).getCarrierName()
        HttpDnsDao.getDataBase(context).replaceIpInfo("a.test", carrier, AllnetDnsSub.TYPE_AUTH, listOf(
            IpInfo("a.test", AllnetDnsSub.TYPE_AUTH, 600, carrier, "1.2.3.4"),
            IpInfo("a.test", AllnetDnsSub.TYPE_AUTH, 600, carrier, "::1")))

        val list = AllnetHttpDnsLogic.getDnsList("a.test", "https://a.test/x", true)!!
        assertEquals(listOf("1.2.3.4", "::1"), list.map { it.ip })
        assertEquals("a.test", list[0].inetAddress!!.hostName)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), list[0].inetAddressList!!.single().address)
        assertTrue(list[1].inetAddress is Inet6Address)
        assertNull(AllnetHttpDnsLogic.getDnsList("5.6.7.8", "https://5.6.7.8/x", true))
        assertNull(AllnetHttpDnsLogic.getDnsList("", "https:///x", true))
        assertEquals(1, AllnetHttpDnsLogic.maxRetry())

        AllnetHttpDnsLogic.setGlobalEnabled(false)
        try {
            assertNull(AllnetHttpDnsLogic.getDnsList("a.test", "https://a.test/x", true))
            assertEquals(0, AllnetHttpDnsLogic.maxRetry())
        } finally {
            AllnetHttpDnsLogic.setGlobalEnabled(true)
        }
    }

    @Test
    fun aConnectResultGoesToTheCallersAndTheGlobalCallbackOnlyWithAUrl() {
        start()
        val stats = CopyOnWriteArrayList<String>()
        fun callback(who: String) = object : AllnetHttpDnsCallback {
            override fun onAllnetHttpDnsStat(context: Context, url: String, ip: String, socketSucc: Boolean, tlsSucc: Boolean, msg: String) {
                stats += "$who $url $ip $socketSucc $tlsSucc '$msg'"
            }
        }
        AllnetHttpDnsLogic.setGlobalCallback(callback("global"))
        val result = ConnectResult().apply { socketSucc = true }

        AllnetHttpDnsLogic.reportAllnetDnsResult(callback("app"), "", "1.2.3.4", result)
        AllnetHttpDnsLogic.reportAllnetDnsResult(callback("app"), "https://a.test/x", "1.2.3.4", result)
        executor.submit {}.get()

        assertEquals(listOf("app https://a.test/x 1.2.3.4 true false ''", "global https://a.test/x 1.2.3.4 true false ''"), stats)
    }
}
