package fusion.discovery.cache

import ancs.AncsClient
import android.content.Context
import announcing.AnnouncingPacket
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import discovery.announce.AnnouncingPayload
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import statistics.StatisticsTracker

/**
 * A LAN fusion message as the discovery core hands it to the fusion provider (ResultDispatcher kind 0): an
 * announcing packet ("FSAN", version, length, TLV payload) of a service that a client discovers tells that client's
 * listener of the remote service and the device it came from; one of a service nobody discovers, one whose length
 * runs past its data, and data with another magic or shorter than a magic tell no one.
 */
@RunWith(RobolectricTestRunner::class)
class FusionMsgReceiverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private var ancs: AncsClient? = null
    private var provider: FusionProvider? = null

    @After
    fun restore() {
        provider?.scope?.cancel()
        runBlocking { ancs?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun anAnnouncementReachesTheDiscoveringClient() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, AncsClient(0).also { ancs = it })
            .also { provider = it }
        val found = ArrayList<ServiceNode>()
        fusion.startDiscovery(DiscoveryClient("c1", "com.example", 77), "svc", FusionServiceDiscOptions(),
            object : ServiceListener {
                override fun onServiceFound(node: ServiceNode) { found.add(node) }
                override fun onRegisterServiceStop(code: Int, msg: String) {}
            })
        fun lan(bytes: ByteArray) = fusion.handleLanPacket(FusionLanPacket(bytes, "192.0.2.9", 0, NetInterfaceType.WLAN))
        fun announce(id: String) = AnnouncingPacket(AnnouncingPayload(ServiceInfo(id, byteArrayOf(7, 8)))).pack()

        lan(announce("svc"))
        assertEquals(1, found.size)
        assertEquals("svc", found[0].serviceId)
        assertArrayEquals(byteArrayOf(7, 8), found[0].serviceInfo.serviceData)
        assertEquals("192.0.2.9", found[0].terminalInfo.deviceId)

        lan(announce("other"))
        val cut = announce("svc")
        lan(cut.copyOfRange(0, cut.size - 1))
        lan(announce("svc").also { it[3] = 0 })
        lan(byteArrayOf(0x46, 0x53))
        assertEquals(1, found.size)
    }
}
