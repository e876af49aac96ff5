package ancs

import ancs.datasource.EventCategory
import ancs.datasource.EventType
import ancs.datasource.NotificationSourcePacket
import android.content.Context
import app.ble3.GattCharacteristic
import app.ble3.GattClient
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ProtocolDeviceId
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.DiscoveryState
import app.events.EventBusRegistry
import app.toggle.ToggleHolder
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import config.api.AppConfig2
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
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
import peldato.config.SystemSettingsReader
import settings.SettingsStore
import sysevent.SysEventSource
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A notification removed on the connected iPhone, as its notification source reports it, reaches the client that
 * discovers the ANCS notifications (the linker) as an "ANCS.NOTIFICATION.REMOVED" node with the notification's uid.
 */
@RunWith(RobolectricTestRunner::class)
class AncsNotificationSourceCollectorTest {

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
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private inline fun <reified T> stub(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    @Test
    fun aRemovedNotificationReachesTheLinker() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<ToggleHolder> { ToggleHolder(stub<SettingsStore> { it == "isEnabled" }) } // quick device connect on
            single<SystemSettingsReader> { SystemSettingsReader(stub<AppConfig2> { it == "isVerbose" }) } // the system user
        }))
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        val heard = LinkedBlockingQueue<String>()
        provider.startDiscovery(DiscoveryClient("linker", "com.oplus.linker", 1), "ANCS.NOTIFICATION", FusionServiceDiscOptions(StrategyType.BLE),
            object : ServiceListener {
                override fun onServiceFound(node: ServiceNode) { heard.add("${node.serviceId} ${String(node.serviceInfo.serviceData)}") }
                override fun onRegisterServiceStop(code: Int, msg: String) {}
            })
        // Connected to a bound iPhone.
        val gatt = stub<GattClient> { null }
        ancs.stateMachine.currentConsumer = ConnectionInfo2("AA:BB:CC:DD:EE:FF", "11:22:33:44:55:66",
            ProtocolDeviceId.create(byteArrayOf(10, 11, 12, 13, 14, 15), null), DeviceType2.IPHONE, "iPhone", gatt, "1", "11:22:33:44:55:66", "bind")
        ancs.stateMachine.state = AncsState.CONNECTED
        ancs.start()

        val removed = NotificationSourcePacket("0000002a", EventType.EVENT_ID_NOTIFICATION_REMOVED, emptySet(), EventCategory.CATEGORY_ID_OTHER, 1)
        runBlocking { notificationChannel.send(NotificationSourcePacketWrapper(gatt, stub<GattCharacteristic> { null }, removed)) }
        assertEquals("""ANCS.NOTIFICATION.REMOVED {"notificationUid":"0000002a"}""", heard.poll(10, TimeUnit.SECONDS))
    }
}
