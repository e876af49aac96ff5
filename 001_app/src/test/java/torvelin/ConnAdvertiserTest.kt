package torvelin

import app.advertise.ServiceAdvertiseOptions
import app.codec.CommonUtils
import app.contract.AccessScope
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.contract.Visibility
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.DbsOperator
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import datasync.ListenerProxy
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Base64
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Advertising a service to connected devices, as the discovery core builds it: a start announces the
 * client's service on the data bus's CSDP topic ("ANNO" packet), a stop withdraws it ("GDBY" packet); a
 * service name that is blank or longer than 64 bytes is refused and nothing goes out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnAdvertiserTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val sent = mutableListOf<ByteArray>()
    /** The operations on the topic "release-test", by name. */
    private val calls = mutableListOf<String>()
    private val bus = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbsOperator::class.java)) { _, m, args ->
        if ((args?.getOrNull(1) as? List<*>)?.any { (it as? ONetTopic)?.name == "release-test" } == true) {
            synchronized(calls) { calls += m.name }
        }
        if (m.name == "sendMessage") {
            val message = args[1] as DbsMessage
            if (message.topic?.name == "CSDP") synchronized(sent) { sent += Base64.getDecoder().decode(message.payload as String) }
        }
        null
    } as DbsOperator

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceHolder> { ServiceHolder(bus) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun options(name: String, client: DiscoveryClient) =
        ServiceAdvertiseOptions(name, "com.example.app", AccessScope.ALL, Visibility.PUBLIC, payload = ByteArray(0))
            .also { it.client = client }

    private fun ByteArray.magic() = String(copyOfRange(0, 4), Charsets.US_ASCII)

    /** The announcements and goodbyes on the bus (the program's own discovery may send queries there too). */
    private fun ours() = synchronized(sent) { sent.filter { it.magic() == "ANNO" || it.magic() == "GDBY" } }

    @Test
    fun aStartAnnouncesTheServiceAndAStopWithdrawsIt() = runBlocking {
        val advertiser = ConnAdvertiser(ConnServicePublisher(), ConnServiceSubscriber.instance)
        val client = DiscoveryClient("client-1")

        for (bad in listOf(" ", "x".repeat(65))) {
            val refused = advertiser.checkSessionActive(options(bad, client)).exceptionOrNull() as ServiceException
            assertEquals(ErrorCode2.INTERNAL_ERROR, refused.error)
        }
        assertEquals(0, ours().size)

        assertTrue(advertiser.checkSessionActive(options("printer", client)).getOrThrow())
        val announce = ours().single()
        assertEquals("ANNO", announce.magic())
        // Version 0, then the length of the payload that follows.
        assertEquals(0, ByteBuffer.wrap(announce, 4, 4).int)
        assertEquals(announce.size - 12, ByteBuffer.wrap(announce, 8, 4).int)

        assertTrue(advertiser.isSessionReady(client))
        assertEquals(listOf("ANNO", "GDBY"), ours().map { it.magic() })
        // Stopping again finds no task and sends nothing.
        assertFalse(advertiser.isSessionReady(client))
        assertEquals(2, ours().size)
    }

    @Test
    fun aReleaseEndsTheSubscriptionThatTheCreateMade() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ListenerProxy> { ListenerProxy(null) }
        }))
        val advertiser = ConnAdvertiser(ConnServicePublisher(), ConnServiceSubscriber("release-test"))
        advertiser.create()
        advertiser.release()
        assertEquals(listOf("subscribe", "unsubscribe"), synchronized(calls) { calls.toList() })
    }
}
