package ancs

import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import app.events.EventBusRegistry
import app.launch.LauncherRegistry
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.PullUpStrategyType
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsReporter
import statistics.StatisticsTracker
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The ANCS runtime, once started, hears the system's events: Bluetooth turning off while the state machine connects
 * to an iPhone stops the attempt (DISCONNECT, error STOP_REQUEST_FINISHED "bluetooth off"), and a stop while
 * connecting is not reported as a failed connect. A state that no running client listens for wakes the client whose
 * stored discovery of the ANCS state asks to be woken, handing it the state.
 */
@RunWith(RobolectricTestRunner::class)
class AncsClientTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private val source = SysEventSource()
    private var client: AncsClient? = null

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        source.scope.cancel()
        DiscoveryState.listeners.remove(javaClass.name)
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun bluetoothOffStopsTheConnectingIphone() {
        val reported = Collections.synchronizedList(mutableListOf<String>())
        val reporter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticsReporter::class.java)) { _, m, args ->
            if (m.name == "onCommon") reported.add(args[0] as String)
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as StatisticsReporter
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<StatisticsTracker> { StatisticsTracker(reporter) }
        }))
        val ancs = AncsClient(0).also { client = it }
        ancs.start()
        val machine = ancs.stateMachine
        val states = LinkedBlockingQueue<List<Any?>>()
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) {
                states.add(listOf(result, machine.lastError.type, machine.lastError.more))
            }
        }

        // The machine starts connecting to a bound iPhone, as a bind request makes it.
        val id = ProtocolDeviceId.create(byteArrayOf(10, 11, 12, 13, 14, 15), null)
        val device = machine.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")!!
        machine.connectingInfo = AncsConnectingInfo("AA:BB:CC:DD:EE:FF", id, DeviceType2.IPHONE, "1")
        machine.changeStateInternal(AncsState.CONNECTING, BindRequestEvent(BindRequestParams(device, id, DeviceType2.IPHONE, "iPhone")))
        assertEquals(ConnectionState.CONNECTING, states.poll(5, TimeUnit.SECONDS)!![0])

        source.onError(SysEvent(SysEventTopic.BluetoothOff, null))
        assertEquals(listOf(ConnectionState.DISCONNECT, AncsErrorCode.STOP_REQUEST_FINISHED, "bluetooth off"),
            states.poll(10, TimeUnit.SECONDS))
        assertEquals(emptyList<String>(), reported.filter { it == "ancs_connect_event" })
    }

    @Test
    fun theStateWakesTheClientWhoseStoredDiscoveryAsksForItWhenNoneListens() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        // The linker's discovery of the ANCS state, stored with how to wake it; the linker is not running.
        val wakeup = FusionWakeupParams.newBuilder().setPullUpStrategy(PullUpStrategyType.CONSERVATIVE_BACKGROUND)
            .setBroadcastConfig(BroadcastConfig.newBuilder().setIntentParams(
                IntentParams.newBuilder().setPackageName("com.oplus.linker").setAction("com.oplus.linker.ANCS_WAKE"))).build()
        provider.discoveryCacheMap["ANCS.STATE"] = FusionDiscoveryCache.newBuilder().setServiceId("ANCS.STATE")
            .setParams(FusionDiscoveryParams.newBuilder().setClient(InternalAgentClient.newBuilder().setPkg("com.oplus.linker")).setWakeup(wakeup)).build()

        // Deactivating a device while disconnected is answered with the state, DISCONNECT.
        provider.activeAncs("0a0b0c0d0e0f", false)
        runBlocking {
            ancs.stateMachine.scope.launch {}.join()
            LauncherRegistry.scope.coroutineContext.job.children.toList().forEach { it.join() } // the launch runs apart
        }
        val woken = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single { it.action == "com.oplus.linker.ANCS_WAKE" }
        val node = woken.getBundleExtra("serviceNode")!!
        assertEquals("ANCS.STATE", node.getString("serviceId"))
        assertEquals("""{"state":"DISCONNECT","publicBluetoothAddress":"","bluetoothAddress":"","protocolDeviceId":"0A0B0C0D0E0F","registerId":"","duid":""}""",
            String(node.getBundle("serviceInfo")!!.getByteArray("serviceData")!!))
    }
}
