package ancs

import ancs2.DeepSleepChannelHolder
import android.content.Context
import app.ble3.GattClient
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import app.events.EventBusRegistry
import bluetooth3.BluetoothBuilder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import statistics.StatisticsTracker
import sysevent.SysEventSource
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The ANCS launch loop that the client starts takes what the GATT callbacks and the device-state watcher hand on:
 * the deep-sleep mode reaches the state machine, and the iPhone's GATT link dropping while ANCS connects ends the
 * attempt (DISCONNECT, GATT_DISCONNECT_FINISHED).
 */
@RunWith(RobolectricTestRunner::class)
class AncsLaunchLoopTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private val source = SysEventSource()
    private var client: AncsClient? = null
    // The program's own ANCS loops, left running by an earlier test's application start, would take this test's packets.
    private val programLoops = ProgramAncsLoops().apply { pause() }

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        programLoops.resume()
        source.scope.cancel()
        DiscoveryState.listeners.remove(javaClass.name)
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun deepSleepAndAGattDropReachTheStateMachine() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val ancs = AncsClient(0).also { client = it }
        val machine = ancs.stateMachine
        val states = LinkedBlockingQueue<List<Any?>>()
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) { states.add(listOf(result, machine.lastError.type)) }
        }
        val id = ProtocolDeviceId.create(byteArrayOf(10, 11, 12, 13, 14, 15), null)
        val device = machine.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")!!
        machine.connectingInfo = AncsConnectingInfo("AA:BB:CC:DD:EE:FF", id, DeviceType2.IPHONE, "1")
        machine.changeStateInternal(AncsState.CONNECTING, BindRequestEvent(BindRequestParams(device, id, DeviceType2.IPHONE, "iPhone")))
        assertEquals(ConnectionState.CONNECTING, states.poll(5, TimeUnit.SECONDS)!![0])
        ancs.start()

        val gatt = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GattClient::class.java)) { _, m, _ ->
            if (m.name == "getDevice") device else null
        } as GattClient
        runBlocking {
            withTimeout(10_000) {
                DeepSleepChannelHolder.deepSleepChannel.send(true)
                gattDisconnectChannel.send(gatt)
            }
        }
        assertEquals(listOf(ConnectionState.DISCONNECT, AncsErrorCode.GATT_DISCONNECT_FINISHED), states.poll(10, TimeUnit.SECONDS))
        assertTrue(machine.deepSleepMode)
    }
}
