package ancs

import android.content.Context
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.DiscoveryState
import app.events.EventBusRegistry
import app.util.DeviceIdsWrapper
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import discovery.usecase.ExtensionDiscovery
import pair.persistence.KscDataSource
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair.persistence.PairedDevices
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
 * An account logout, posted on the system-event bus, unbinds every iPhone bound to ANCS: the client that discovers
 * the ANCS state (the linker) hears "Unbind" for each bound device id, and the devices leave the bound cache.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutHandlerTest {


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

    private val removed = LinkedBlockingQueue<String>()

    /** A store that records what is removed from it. */
    private inline fun <reified T> stub(removed: LinkedBlockingQueue<String>, remove: String): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            if (m.name == remove) removed.add("$remove ${args[0]}")
            if (m.returnType == Void.TYPE) null else true
        } as T

    @Test
    fun logoutUnbindsEachBoundIphone() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<DeviceIdsWrapper> { DeviceIdsWrapper(null) }
            single<ExtensionDiscovery> { ExtensionDiscovery() } // no cloud session: the cloud unbind fails, the state is told anyway
            single<KscRepository> { KscRepository(stub<KscDataSource>(removed, "removeKscByDeviceId")) }
            single<PairedDevices> { PairedDevices(stub<PairedDeviceRepository>(removed, "removePairedDevice")) }
        }))
        BoundIPhoneTestProvider.serve(BOUND)
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        val heard = LinkedBlockingQueue<String>()
        provider.startDiscovery(DiscoveryClient("linker", "com.oplus.linker", 1), "ANCS.STATE", FusionServiceDiscOptions(StrategyType.BLE),
            object : ServiceListener {
                override fun onServiceFound(node: ServiceNode) { heard.add("${node.serviceId} ${String(node.serviceInfo.serviceData)}") }
                override fun onRegisterServiceStop(code: Int, msg: String) {}
            })
        ancs.start()

        source.onError(SysEvent(SysEventTopic.AccountLogout, null))
        // The active one is told with its public address, the inactive one without.
        val unbind = """ANCS.STATE {"state":"Unbind","publicBluetoothAddress":"%s","bluetoothAddress":"%s","protocolDeviceId":"%s","registerId":"","duid":""}"""
        assertEquals(setOf(unbind.format("AA:01", "AA:01", "A1B2C3D4E5F6"), unbind.format("", "", "0102030405FF")),
            setOf(heard.poll(10, TimeUnit.SECONDS), heard.poll(10, TimeUnit.SECONDS)))
        // Their stored keys and paired records are removed too.
        val cleaned = (1..4).map { removed.poll(10, TimeUnit.SECONDS) }.toSet()
        assertEquals(listOf("A1B2C3D4E5F6", "0102030405FF").flatMap { listOf("removeKscByDeviceId $it", "removePairedDevice $it") }.toSet(), cleaned)
    }

    companion object {
        const val BOUND = """{"device_list":[{"mac":"AA:01","name":"phone","device_id":"a1b2c3d4e5f6","private_mac":"BB:01"},
            {"mac":"AA:02","name":"old","device_id":"0102030405ff","is_active":false}]}"""
    }
}
