package discovery2

import ancs.AncsClient
import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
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
import usecase.ServiceUseCaseHolder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Discovery service's "bindAncs" request: the fusion provider hands the bind of the iPhone at the given
 * Bluetooth address, with its 6-byte protocol device id read from hex, its device type and name, to the ANCS state
 * machine, which starts connecting to it; the reply is SUCCESS. An id of another length binds nothing and gets an
 * empty reply.
 */
@RunWith(RobolectricTestRunner::class)
class BindAncsProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProvider = DiscoveryState.provider
    private var ancs: AncsClient? = null

    @After
    fun restore() {
        runBlocking { ancs?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        DiscoveryState.listeners.remove(javaClass.name)
        DiscoveryState.provider = savedProvider
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun bindsTheIphoneThroughTheAncsStateMachine() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val client = AncsClient(0).also { ancs = it }
        val provider = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, client)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceUseCaseHolder> { ServiceUseCaseHolder(provider) }
        }))
        // Each state the machine reports, with the device it is then connecting to.
        val states = LinkedBlockingQueue<List<Any?>>()
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) {
                val connecting = client.stateMachine.connectingInfo
                states.add(listOf(result, connecting?.connectingAddress, connecting?.protocol?.deviceIdHex, connecting?.device))
            }
        }
        fun request(id: String) = BindAncsParam.newBuilder().setBluetoothMac("AA:BB:CC:DD:EE:FF").setProtocolDeviceId(id)
            .setDeviceType(13).setDeviceName("iPhone").build().toByteArray()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("bindAncs", "", request("0a0b0c0d0e0f")))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf(ConnectionState.CONNECTING, "AA:BB:CC:DD:EE:FF", "0A0B0C0D0E0F", DeviceType2.IPHONE),
            states.poll(10, TimeUnit.SECONDS))

        assertEquals(0, dispatcher.dispatchSync("bindAncs", "", request("0a0b0c")).size)
    }
}
