package ancs2

import ancs.AncsClient
import ancs.BoundIPhoneTestProvider
import ancs.AncsState
import android.content.Context
import app.codec.CommonUtils
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import app.events.EventBusRegistry
import app.toggle.ToggleHolder
import bluetooth3.BluetoothAddressWithType
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothDevice2
import config.api.AppConfig2
import kotlinx.coroutines.Job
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
import peldato.config.SystemSettingsReader
import settings.SettingsStore
import statistics.StatisticsTracker
import sysevent.DevicePair
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A bound iPhone connecting hands-free (its associated device reported with the headset connection) makes ANCS
 * reconnect to it, but only while it is bonded and the quick device connect switch is on.
 */
@RunWith(RobolectricTestRunner::class)
class HfpConnectedHandlerTest {


    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private val source = SysEventSource()
    private var client: AncsClient? = null

    @After
    fun restore() {
        // The reconnect still waiting for its GATT link ends while the definitions it reports through are there.
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        source.scope.cancel()
        BoundIPhoneTestProvider.reset()
        DiscoveryState.listeners.remove(javaClass.name)
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private inline fun <reified T> stub(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name.substringBefore('-')) } as T

    /** The iPhone at its private address BB:01, with public identity address AA:01. */
    private fun iphone(bondState: Int) = stub<BluetoothDevice2> {
        when (it) {
            "getAddress", "getPath" -> "BB:01"
            "getName", "getAlias" -> "iPhone"
            "getRssi" -> bondState
            "getTag" -> BluetoothAddressWithType("AA:01", 0) // a success Result's value, as the JVM carries it
            "isConnected" -> true
            else -> null
        }
    }

    @Test
    fun aBondedIphoneOnHandsFreeIsReconnectedWhileQuickConnectIsOn() {
        var quickConnect = false
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<StatisticsTracker> { StatisticsTracker(null) }
            single<ToggleHolder> { ToggleHolder(stub<SettingsStore> { it == "isEnabled" && quickConnect }) }
            single<SystemSettingsReader> { SystemSettingsReader(stub<AppConfig2> { it == "isVerbose" }) } // the system user
        }))
        BoundIPhoneTestProvider.serve(BOUND)
        val ancs = AncsClient(0).also { client = it }
        val machine = ancs.stateMachine
        val states = LinkedBlockingQueue<List<Any?>>()
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) {
                states.add(listOf(result, machine.connectingInfo?.connectingAddress, machine.connectingInfo?.protocol?.deviceIdHex))
            }
        }
        ancs.start()
        // Each posted event handled, and what it handed the state machine run up to its first wait.
        fun post(device: BluetoothDevice2) = runBlocking {
            source.onError(SysEvent(SysEventTopic.HfpConnected, DevicePair(stub<BluetoothDevice2> { null }, device)))
            source.scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
            machine.scope.launch {}.join()
        }

        post(iphone(12)) // quick device connect off
        quickConnect = true
        post(iphone(10)) // not bonded
        assertEquals(listOf(AncsState.DISCONNECT, 0), listOf(machine.state, states.size))

        post(iphone(12))
        assertEquals(listOf(ConnectionState.CONNECTING, "BB:01", "A1B2C3D4E5F6"), states.poll(10, TimeUnit.SECONDS))
    }

    companion object {
        const val BOUND = """{"device_list":[{"mac":"AA:01","name":"phone","device_id":"a1b2c3d4e5f6","private_mac":"BB:01"}]}"""
    }
}
