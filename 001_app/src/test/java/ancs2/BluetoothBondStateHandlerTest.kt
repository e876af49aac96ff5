package ancs2

import ancs.AncsClient
import ancs.BoundIPhoneTestProvider
import android.content.Context
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.DiscoveryState
import app.events.EventBusRegistry
import app.util.DeviceIdsWrapper
import bluetooth3.BluetoothAddressWithType
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothDevice2
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import discovery.usecase.ExtensionDiscovery
import pair.persistence.KscRepository
import pair.persistence.PairedDevices
import kotlinx.coroutines.Job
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
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A bond removed on the phone unbinds the iPhone it belongs to: the device matches a bound iPhone by its private
 * address (as given) or by its public identity address (any case); a bond of another device, or a bond made, unbinds
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothBondStateHandlerTest {


    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private val source = SysEventSource()
    private var client: AncsClient? = null

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        source.scope.cancel()
        BoundIPhoneTestProvider.reset()
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    /** A device as the bond broadcast hands it on: its address, bond state and identity address. */
    private fun device(path: String, bondState: Int, identity: BluetoothAddressWithType) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BluetoothDevice2::class.java)) { _, m, _ ->
            when (m.name.substringBefore('-')) {
                "getAddress", "getPath" -> path
                "getName" -> "iPhone"
                "getRssi" -> bondState
                "getTag" -> identity // a success Result's value, as the JVM carries it
                "isConnected" -> false
                else -> null
            }
        } as BluetoothDevice2

    private fun post(vararg devices: BluetoothDevice2) = runBlocking {
        devices.forEach { source.onError(SysEvent(SysEventTopic.BondStateChanged, it)) }
        source.scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
    }

    @Test
    fun aRemovedBondUnbindsTheIphoneItBelongsTo() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<DeviceIdsWrapper> { DeviceIdsWrapper(null) }
            single<ExtensionDiscovery> { ExtensionDiscovery() }
            single<KscRepository> { KscRepository(null) }
            single<PairedDevices> { PairedDevices(null) }
        }))
        BoundIPhoneTestProvider.serve(BOUND)
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        val heard = LinkedBlockingQueue<String>()
        provider.startDiscovery(DiscoveryClient("linker", "com.oplus.linker", 1), "ANCS.STATE", FusionServiceDiscOptions(StrategyType.BLE),
            object : ServiceListener {
                override fun onServiceFound(node: ServiceNode) { heard.add(Regex("\"protocolDeviceId\":\"(\\w+)\"").find(String(node.serviceInfo.serviceData))!!.groupValues[1]) }
                override fun onRegisterServiceStop(code: Int, msg: String) {}
            })
        ancs.start()

        val none = 10
        // Neither another device's removed bond, nor a bond made with the iPhone's address, nor its address in another case.
        post(device("CC:01", none, BluetoothAddressWithType("CC:01", 0)), device("BB:01", 12, BluetoothAddressWithType("AA:01", 0)),
            device("bb:01", none, BluetoothAddressWithType("AA:09", 1)))
        // The private address as bound, then the public identity address in another case.
        post(device("BB:01", none, BluetoothAddressWithType(null, 1)))
        post(device("DD:02", none, BluetoothAddressWithType("aa:02", 0)))
        assertEquals(listOf("A1B2C3D4E5F6", "0102030405FF"), listOf(heard.poll(10, TimeUnit.SECONDS), heard.poll(10, TimeUnit.SECONDS)))
    }

    companion object {
        const val BOUND = """{"device_list":[{"mac":"AA:01","name":"phone","device_id":"a1b2c3d4e5f6","private_mac":"BB:01"},
            {"mac":"AA:02","name":"old","device_id":"0102030405ff","is_active":false}]}"""
    }
}
