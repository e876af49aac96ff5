package app.nfc2

import android.content.Context
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.discovery.result.DiscoveredResult
import app.listener2.DiscoveryOptions2
import app.toggle.ToggleHolder
import discovery.output.DiscoveredResultRouter
import discovery.output.TypedResultOutput
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nfc.DalveLia
import nfc2.NfcLostResultEvent
import nfc2.NfcResultEvent
import nfc4.DalveLiaHandler
import nfc4.NfcChainCallbackJob
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * NFC discovery as the discovery core joins it: once an NFC service discovery starts, the peer packet
 * of a finished tap is routed on as a found service and, on the away event, as a lost one; a packet
 * of a future version or with no valid service name is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class NfcServiceMonitorTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val routed = mutableListOf<String>()
    // Made after register(): the adapter behind DalveLiaHandler reads the container when first used.
    private val monitor by lazy { NfcServiceMonitor(BleEnvironment(DiscoveredResultRouter().apply {
        dispatchers[NfcResultEvent::class] = sink("found")
        dispatchers[NfcLostResultEvent::class] = sink("lost")
    }), DalveLiaHandler.adapter) }

    private fun <T : DiscoveredResult> sink(what: String) = object : TypedResultOutput<T> {
        override fun consume(result: T) { routed += "$what ${result.deviceName}" }
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.packetReceivers.remove(monitor)
        DalveLiaHandler.adapter.lastPacket = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aTappedPeersServiceIsFoundThenLostAndBadPacketsAreDropped() {
        val options = DiscoveryOptions2(Plan(DiscoveryStrategy2.NFC), "ServiceDiscoveryOptions", false)
        assertEquals(99, monitor.getDispatchResult(options))
        assertEquals(true, runBlocking { monitor.dispatchRequest(options) }.getOrNull())
        val tapDone = NfcChainCallbackJob(DalveLiaHandler.adapter)

        tapDone(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "peer1")))
        DalveLiaHandler.adapter.processAway()
        assertEquals(listOf("found tap_share", "lost tap_share"), routed)

        tapDone(Result.success(DalveLia(DeviceType2.PHONE, 4, deviceId = "peer2")))
        DalveLiaHandler.adapter.processAway()
        tapDone(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "peer3", serviceName = " ")))
        DalveLiaHandler.adapter.processAway()
        assertEquals(2, routed.size)
    }
}
