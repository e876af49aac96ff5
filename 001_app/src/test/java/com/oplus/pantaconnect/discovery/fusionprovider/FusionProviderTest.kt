package com.oplus.pantaconnect.discovery.fusionprovider

import ancs.AncsClient
import android.content.Context
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.service.api.FusionServiceBridge
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import statistics.StatisticsTracker

/**
 * A wake-up discovery is kept on disk (the cache that the ANCS wake-up launch and the startup read), and the
 * provider's create() in a new process restores it as a running discovery, until the service is unregistered.
 */
@RunWith(RobolectricTestRunner::class)
class FusionProviderTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedConfig = FusionServiceBridge.config
    private var provider: FusionProvider? = null

    @After
    fun restore() {
        provider?.scope?.cancel()
        runBlocking { provider?.ancsClient?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        FusionServiceBridge.config = savedConfig
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private object Listener : ServiceListener {
        override fun onServiceFound(node: ServiceNode) {}
        override fun onRegisterServiceStop(code: Int, msg: String) {}
    }

    @Test
    fun aWakeupDiscoveryIsStoredRestoredOnCreateAndDroppedOnUnregister() = runBlocking {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
            // The ANCS watchers that create() starts register on a bus of this test alone.
            single<EventBusRegistry> { EventBusRegistry() }
        }))
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("fusion-provider-test"), AncsClient(0))
            .also { provider = it }
        val client = DiscoveryClient("c1", "com.example.wake", 4321)
        val wakeup = FusionWakeupParams.newBuilder().build()
        fusion.startDiscovery(client, "wake", FusionServiceDiscOptions(discoveryType = StrategyType.BLE, wakeup = wakeup), Listener)
        fusion.startDiscovery(client, "plain", FusionServiceDiscOptions(discoveryType = StrategyType.BLE), Listener)

        val stored = withTimeout(10_000) { fusion.dataStore.cacheFlow.first { it.isNotEmpty() } }
        assertEquals(listOf("wake" to "com.example.wake"), stored.map { it.serviceId to it.params.client.pkg })
        assertEquals(stored, fusion.loadDiscoveryCache())

        // A new process holds nothing in memory; create() reads the store back.
        fusion.scope.coroutineContext.job.children.toList().joinAll()
        fusion.discoveryMap.clear()
        fusion.discoveryCacheMap.clear()
        fusion.create()
        fusion.scope.coroutineContext.job.children.toList().joinAll()

        assertEquals("com.example.wake", fusion.discoveryCacheMap["wake"]?.params?.client?.pkg)
        val restored = fusion.discoveryMap[FusionProvider.buildServiceKey("wake", "BLE")]
        assertNotNull(restored?.options?.wakeup)
        assertNull(fusion.discoveryMap[FusionProvider.buildServiceKey("plain", "BLE")])
        assertEquals(listOf("wake"), fusion.getServiceList().map { it.serviceId })

        fusion.stopDiscoveryService("wake", "BLE")
        fusion.scope.coroutineContext.job.children.toList().joinAll()
        assertEquals(emptyList<Any>(), fusion.loadDiscoveryCache())
        assertNull(fusion.discoveryCacheMap["wake"])
    }

    /** A serviceId may hold "_", and so may a strategy's name (USB_CONNECT): each key still names its own service. */
    @Test
    fun serviceIdsAndStrategiesWithUnderscoresKeepTheirServices() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
            single<EventBusRegistry> { EventBusRegistry() }
        }))
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("fusion-provider-test"), AncsClient(0))
            .also { provider = it }
        val client = DiscoveryClient("c1", "com.example.share", 4321)
        fusion.startDiscovery(client, "file_share", FusionServiceDiscOptions(discoveryType = StrategyType.BLE), Listener)
        fusion.startDiscovery(client, "file", FusionServiceDiscOptions(discoveryType = StrategyType.BLE), Listener)
        fusion.startDiscovery(client, "file", FusionServiceDiscOptions(discoveryType = StrategyType.USB_CONNECT), Listener)

        assertEquals(listOf("file", "file_share"), fusion.getServiceList().map { it.serviceId }.sorted())
        // The USB discovery of "file" still runs, so its listener stays.
        fusion.stopDiscoveryService("file", "BLE")
        assertEquals(Listener, fusion.queryCallbacks["file"])
    }
}
