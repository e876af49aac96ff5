package fusion.discovery.cache

import ancs.AncsClient
import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.launch.LauncherRegistry
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import di.definition.DefinitionException
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsTracker

/**
 * An ANCS service node that no running discovery takes, as the ANCS client hands it to the fusion provider: the
 * client package whose stored discovery (under an ANCS tag or the node's service id) carries a wake-up gets its
 * component pulled up with the node; a package with no stored discovery, or one stored for another service, gets nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceFoundDispatcherTest {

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

    private fun stored(serviceId: String, pkg: String, action: String) = FusionDiscoveryCache.newBuilder()
        .setServiceId(serviceId)
        .setParams(FusionDiscoveryParams.newBuilder().setClient(InternalAgentClient.newBuilder().setPkg(pkg))
            .setWakeup(FusionWakeupParams.newBuilder().setBroadcastConfig(BroadcastConfig.newBuilder()
                .setIntentParams(IntentParams.newBuilder().setPackageName(pkg).setAction(action))))).build()

    @Test
    fun theStoredWakeupOfTheNodesPackagePullsUpItsComponent() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            // The launcher keeps the first tracker it resolves for the whole process; leave it unresolved.
            factory<StatisticsTracker> { throw DefinitionException("no statistics in this test") }
        }))
        val client = AncsClient(0).also { ancs = it }
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("service-found-dispatcher-test"), client)
            .also { provider = it }
        fusion.discoveryCacheMap["ANCS.STATE"] = stored("ANCS.STATE", "com.example.ancs.wake", "com.example.ANCS_WAKE")
        fusion.discoveryCacheMap["svc.other"] = stored("svc.other", "com.example.ancs.other", "com.example.ANCS_OTHER")
        fun node(serviceId: String) = ServiceNode(serviceId, ServiceInfo(serviceId, byteArrayOf(1)),
            TerminalInfo("dev", "iPhone", DeviceType2.IPHONE), StrategyType.BLE)

        val listener = client.ancsCallback!!
        // No stored discovery of this package, and one of another service id: nothing is pulled up.
        listener.onServiceNode(node("ANCS.STATE"), "com.example.ancs.none")
        listener.onServiceNode(node("svc.third"), "com.example.ancs.other")
        listener.onServiceNode(node("ANCS.STATE"), "com.example.ancs.wake")
        // The launch runs on the launcher's scope.
        runBlocking { LauncherRegistry.scope.coroutineContext.job.children.toList().joinAll() }

        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action?.startsWith("com.example.ANCS") == true }
        assertEquals(listOf("com.example.ANCS_WAKE"), sent.map { it.action })
        assertEquals("ANCS.STATE", sent[0].getBundleExtra("serviceNode")!!.getString("serviceId"))
    }
}
