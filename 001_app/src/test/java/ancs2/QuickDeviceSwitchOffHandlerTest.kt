package ancs2

import ancs.AncsClient
import ancs.AncsConnectingInfo
import ancs.AncsErrorCode
import ancs.AncsState
import ancs.BindRequestEvent
import ancs.BindRequestParams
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
import bluetooth3.BluetoothBuilder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import statistics.StatisticsTracker
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The ANCS device-state watcher that the started ANCS client subscribes: the quick device switch turning off while
 * the state machine connects to an iPhone stops the attempt (DISCONNECT, STOP_REQUEST_FINISHED "quick device switch
 * off").
 */
@RunWith(RobolectricTestRunner::class)
class QuickDeviceSwitchOffHandlerTest {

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
    fun theQuickDeviceSwitchTurnedOffStopsTheConnectingIphone() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<StatisticsTracker> { StatisticsTracker(null) }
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
        val id = ProtocolDeviceId.create(byteArrayOf(10, 11, 12, 13, 14, 15), null)
        val device = machine.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")!!
        machine.connectingInfo = AncsConnectingInfo("AA:BB:CC:DD:EE:FF", id, DeviceType2.IPHONE, "1")
        machine.changeStateInternal(AncsState.CONNECTING, BindRequestEvent(BindRequestParams(device, id, DeviceType2.IPHONE, "iPhone")))
        assertEquals(ConnectionState.CONNECTING, states.poll(5, TimeUnit.SECONDS)!![0])

        source.onEvent(SysEvent(SysEventTopic.QuickDeviceSwitchOff, null))
        assertEquals(listOf(ConnectionState.DISCONNECT, AncsErrorCode.STOP_REQUEST_FINISHED, "quick device switch off"),
            states.poll(10, TimeUnit.SECONDS))
    }
}
