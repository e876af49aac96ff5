package ancs

import android.content.Context
import app.codec.CommonUtils
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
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
import statistics.StatisticsTracker
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Activating ANCS for a bound iPhone (the fusion service's activeAncs) connects to it at its private address; a
 * device bound but inactive, or not bound, is not connected.
 */
@RunWith(RobolectricTestRunner::class)
class ActiveRequestConnectActionTest {


    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private var client: AncsClient? = null

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        BoundIPhoneTestProvider.reset()
        DiscoveryState.listeners.remove(javaClass.name)
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun onlyAnActiveBoundIphoneIsConnected() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        BoundIPhoneTestProvider.serve(BOUND)
        val ancs = AncsClient(0).also { client = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, ancs)
        val machine = ancs.stateMachine
        val states = LinkedBlockingQueue<List<Any?>>()
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) {
                states.add(listOf(result, machine.connectingInfo?.connectingAddress, machine.connectingInfo?.protocol?.deviceIdHex))
            }
        }
        // Each request handed over, and run by the state machine up to its first wait.
        fun activate(id: String) = runBlocking {
            assertEquals(true, provider.activeAncs(id, true).isSuccess)
            machine.scope.launch {}.join()
        }

        activate("0102030405ff") // inactive
        activate("0a0b0c0d0e0f") // not bound
        assertEquals(listOf(AncsState.DISCONNECT, 0), listOf(machine.state, states.size))

        activate("a1b2c3d4e5f6")
        assertEquals(listOf(ConnectionState.CONNECTING, "11:22:33:44:55:01", "A1B2C3D4E5F6"), states.poll(10, TimeUnit.SECONDS))
    }

    companion object {
        const val BOUND = """{"device_list":[
            {"mac":"AA:BB:CC:DD:EE:01","name":"phone","device_id":"a1b2c3d4e5f6","private_mac":"11:22:33:44:55:01"},
            {"mac":"AA:BB:CC:DD:EE:02","name":"old","device_id":"0102030405ff","private_mac":"11:22:33:44:55:02","is_active":false}]}"""
    }
}
