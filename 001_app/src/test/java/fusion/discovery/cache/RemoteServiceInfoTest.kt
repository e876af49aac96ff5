package fusion.discovery.cache

import advertise2.AdvertiserState
import advertise2.LanAdvertiser
import ancs.AncsClient
import android.os.Bundle
import app.advertise.DeviceFoundListener
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.discovery.result.FusionLanDiscoveredResult
import app.listener2.ServiceResolvedListener
import app.peldato.cloud.NetRegisterCentral2
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.DbsOperator
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import discovery.lan.LanDiscoveryTest.WifiSocket
import discovery.output.DiscoveredResultRouter
import discovery.output.ResultDispatcher
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import lan.OplusWifiHolder
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import statistic.FusionProviderStatistic
import statistics.StatisticsTracker

/**
 * B asks for a remote service's info (the fusion provider's updateServiceInfo, which queryRemoteServiceInfo reaches):
 * its querying packet goes out on the LAN group, where A's LAN advertiser hands it to A's fusion provider; A answers
 * a service it publishes with an announcing packet on the CSDP topic of the data bus, which the test carries to B's
 * subscriber as the linked devices' buses do; B's listener gets A's info. A query nobody answers ends empty after
 * the timeout. A and B are two ends of the program on their own addresses of one Wi-Fi network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RemoteServiceInfoTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val ends = ArrayList<FusionProvider>()
    private val config = FusionServiceBridge.config

    @After
    fun restore() {
        for (end in ends) {
            end.release()
            end.scope.cancel()
            runBlocking { end.ancsClient.stateMachine.scope.coroutineContext.job.cancelAndJoin() }
        }
        FusionServiceBridge.config = config
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    /** A publishing bars.alpha on 127.0.0.1, B on 127.0.0.2 with its data bus subscription; B's answers go to the queue. */
    private fun bAsks(serviceId: String, answers: LinkedBlockingQueue<ServiceInfo>) {
        // The data bus between the two: a message one end sends on the CSDP topic reaches the subscribers, from A.
        val subscribers = CopyOnWriteArrayList<DbsCallback>()
        val bus = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbsOperator::class.java)) { _, m, args ->
            if (m.name == "subscribe") subscribers += args[3] as DbsCallback
            if (m.name == "sendMessage") for (subscriber in subscribers) {
                subscriber.onEvent(Bundle().apply { putParcelable("key_msg", (args[1] as DbsMessage).apply { fromDevice = "a" }) }, "state_msg_received")
            }
            null
        } as DbsOperator
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceHolder> { ServiceHolder(bus) }
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val network = mutableListOf<WifiSocket>()
        // A: its LAN advertiser on its server's Wi-Fi socket, the fusion packets handed to its fusion provider, as the
        // discovery core joins them.
        val a = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("CSDP"), AncsClient(0)).also { ends += it }
        val server = AndroidMultiLanServer()
        val router = DiscoveredResultRouter().apply { dispatchers[FusionLanDiscoveredResult::class] = ResultDispatcher(a, 0) }
        val advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), AdvertiserState(server, OplusWifiHolder()), router, NetRegisterCentral2(server))
        server.listener = advertiser
        server.wlanServer.set(WifiSocket("127.0.0.1", 10150, network).apply { start(advertiser) })
        a.startPublish(DiscoveryClient("a"), ServiceInfo("bars.alpha", byteArrayOf(1, 2, 3)), ServicePublishOptions(),
            object : DeviceFoundListener { override fun onDeviceFound(name: String, deviceId: String) {} })
        // B: started as the program starts it (its data bus subscription), its LAN server on its Wi-Fi socket.
        val b = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("CSDP"), AncsClient(0)).also { ends += it }
        b.create()
        b.lanChannel = AndroidMultiLanServer().apply { wlanServer.set(WifiSocket("127.0.0.2", 10150, network)) }
        b.updateServiceInfo(serviceId, object : ServiceResolvedListener {
            override fun onServiceResolved(serviceType: String, serviceInfo: ServiceInfo) { answers += serviceInfo }
        })
    }

    @Test
    fun bsQueryAnswersAsPublishedService() {
        val answers = LinkedBlockingQueue<ServiceInfo>()
        bAsks("bars.alpha", answers)

        val info = answers.poll(20, TimeUnit.SECONDS)!!
        assertEquals("bars.alpha", info.serviceId)
        assertArrayEquals(byteArrayOf(1, 2, 3), info.serviceData)
    }

    @Test
    fun aQueryNobodyAnswersEndsEmptyAfterTheTimeout() {
        val answers = LinkedBlockingQueue<ServiceInfo>()
        val start = System.currentTimeMillis()
        bAsks("bars.none", answers)

        assertEquals("", answers.poll(FusionProviderStatistic.TIMEOUT_MS + 20_000, TimeUnit.MILLISECONDS)!!.serviceId)
        assertTrue(System.currentTimeMillis() - start >= FusionProviderStatistic.TIMEOUT_MS)
    }
}
