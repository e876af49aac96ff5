package ancs

import android.content.Context
import app.codec.CommonUtils
import app.contract.BindAncsOptions
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ProtocolDeviceId
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.DiscoveryState
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A request the machine's current state takes no handler for is answered with that state: a second bind while ANCS
 * connects to an iPhone leaves the attempt alone, and the client that discovers the ANCS state (the linker) is told
 * CONNECTING for the device it asked about.
 */
@RunWith(RobolectricTestRunner::class)
class AncsStateMachineTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private var client: AncsClient? = null

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun aBindWhileConnectingIsAnsweredWithTheCurrentState() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
        }))
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        val heard = LinkedBlockingQueue<String>()
        provider.startDiscovery(DiscoveryClient("linker", "com.oplus.linker", 1), "ANCS.STATE", FusionServiceDiscOptions(StrategyType.BLE),
            object : ServiceListener {
                override fun onServiceFound(node: ServiceNode) { heard.add("${node.serviceId} ${String(node.serviceInfo.serviceData)}") }
                override fun onRegisterServiceStop(code: Int, msg: String) {}
            })
        val machine = ancs.stateMachine
        val first = ProtocolDeviceId.create(byteArrayOf(10, 11, 12, 13, 14, 15), null)
        val device = machine.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")!!
        val connecting = AncsConnectingInfo("AA:BB:CC:DD:EE:FF", first, DeviceType2.IPHONE, "1")
        machine.connectingInfo = connecting
        machine.changeStateInternal(AncsState.CONNECTING, BindRequestEvent(BindRequestParams(device, first, DeviceType2.IPHONE, "iPhone")))

        val second = ProtocolDeviceId.create(byteArrayOf(1, 2, 3, 4, 5, 6), null)
        val answer = provider.bindAncs(BindAncsOptions("11:22:33:44:55:66", second, DeviceType2.IPHONE, "other")) as Result<*>
        assertTrue(answer.isSuccess)
        assertEquals("""ANCS.STATE {"state":"CONNECTING","publicBluetoothAddress":"","bluetoothAddress":"","protocolDeviceId":"010203040506","registerId":"","duid":""}""",
            heard.poll(10, TimeUnit.SECONDS))
        assertEquals(AncsState.CONNECTING, machine.state)
        assertTrue(machine.connectingInfo === connecting)
    }
}
