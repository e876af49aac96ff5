package torvelin

import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.Plan
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.listener2.ServiceDiscoveryOptions2
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.DbsOperator
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import device.ServiceFilter
import discovery.output.DiscoveredResultRouter
import java.lang.reflect.Proxy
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
 * Discovering a service on connected devices, as the discovery core builds it: a start sends a query on the
 * data bus's CSDP topic ("QUER" packet) and keeps the client's task until its stop; a service name that is
 * blank or longer than 64 bytes is refused and starts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnDiscoverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val sent = mutableListOf<ByteArray>()
    private val bus = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbsOperator::class.java)) { _, m, args ->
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
        ServiceDiscoveryOptions2(name, "", ServiceFilter.SAME_SERVICE, Plan(), 0).also { it.client = client }

    private fun queries() = synchronized(sent) { sent.filter { String(it.copyOfRange(0, 4), Charsets.US_ASCII) == "QUER" } }

    @Test
    fun aStartSendsAQueryAndKeepsTheClientUntilItsStop() = runBlocking {
        val discover = ConnDiscover(ConnServicePublisher(), ConnServiceSubscriber.instance, BleEnvironment(DiscoveredResultRouter()))
        val client = DiscoveryClient("client-1")

        for (bad in listOf(" ", "x".repeat(65))) {
            val refused = discover.dispatchRequest(options(bad, client)).exceptionOrNull() as ServiceException
            assertEquals(ErrorCode2.INTERNAL_ERROR, refused.error)
        }
        assertFalse(discover.isDispatchable(client))

        // The program's own discovery may query on the bus too: count this start's query only.
        val before = queries().size
        assertTrue(discover.dispatchRequest(options("printer", client)).getOrThrow())
        assertTrue(queries().size > before)
        assertTrue(discover.isDispatchable(client))
        // Stopping again finds no task.
        assertFalse(discover.isDispatchable(client))
    }
}
