package discovery.output

import ancs.AncsClient
import android.bluetooth.le.ScanRecord
import android.content.Context
import app.codec.CommonUtils
import app.connect.control.ConnectController
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.discovery.result.AppleWatchBleDiscoveredResult
import app.events.EventBusRegistry
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import discoverydata.DiscoveryViewData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair.persistence.PairedDevices
import statistics.StatisticsTracker
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An Apple Watch seen advertising reaches, through the fusion provider's BLE discovery of the watch service, the
 * discovery dialog when no phone has paired it yet; a watch whose feature byte says it is paired with another
 * phone is ignored.
 */
@RunWith(RobolectricTestRunner::class)
class AppleWatchBleDiscoveredResultOutputTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private var provider: FusionProvider? = null

    @After
    fun restore() {
        provider?.scope?.cancel()
        runBlocking { provider?.ancsClient?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun anUnpairedWatchIsOfferedInTheDialogAndOnePairedElsewhereIsIgnored() {
        val shown = LinkedBlockingQueue<String>()
        val dialog = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectController::class.java)) { _, m, args ->
            if (m.name == "setConnectState") shown.add((args[0] as DiscoveryViewData).name)
            null
        } as ConnectController
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
            single<EventBusRegistry> { EventBusRegistry() }
            single<PairedDevices> { PairedDevices(null) }
            single<DiscoveryDialogController> { DiscoveryDialogController(dialog) }
        }))
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber("apple-watch-test"), AncsClient(0))
            .also { provider = it }
        val output = AppleWatchBleDiscoveredResultOutput(fusion)

        // Advertising data of eleven bytes and more; the eleventh is the watch's feature byte.
        fun advertisement(name: String, feature: Int) = AppleWatchBleDiscoveredResult("AA:BB:CC:DD:EE:0${feature shr 7}", name, -50,
            ScanRecord.parseFromBytes(byteArrayOf(10, -1, 76, 0, 1, 2, 3, 4, 5, 6, feature.toByte(), 7)), false)
        output.consume(advertisement("Paired Watch", 0x80))
        output.consume(advertisement("New Watch", 0x00))
        assertEquals("New Watch", shown.poll(10, TimeUnit.SECONDS))
        assertNull(shown.poll(500, TimeUnit.MILLISECONDS))
    }
}
