package ble.scan.machine

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import app.ble.scan.ScanRequest
import app.ble2.BleScannerAdapter2
import app.ble3.BleEnvironment
import app.ble3.ScanResultWrapper2
import app.contract.DiscoveryClient
import app.discovery.result.BleLostResult
import app.discovery.result.DiscoveredResult
import app.discovery.result.PluginDiscoveredResult
import discovery.output.DiscoveredResultRouter
import discovery.output.TypedResultOutput
import kotlinx.coroutines.cancel
import lan.discovery.DistanceDiscoveredResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The scanner's callbacks while the BLE scan runs, as the scan state machine hands them to its result emitters:
 * a match is classified and routed to the output of its result type, a lost match is reported as lost without
 * parsing, a ranged reading carries its distance and whole-number rssi, and a result with no scan record is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class ActiveBleResultHandlerTest {

    private val savedHandlers = MachineState.values().associateWith { HashMap(it.handlers) }
    private val scanner = BleScannerAdapter2("test")
    private val router = DiscoveredResultRouter()
    private val machine = BleScanStateMachine(BleEnvironment(router), ScanDispatcher(scanner, BleScannerAdapter2()))
    private val routed = LinkedBlockingQueue<DiscoveredResult>()

    @After
    fun restore() {
        machine.scope.cancel()
        machine.callbackScope.cancel()
        savedHandlers.forEach { (state, handlers) -> state.handlers.clear(); state.handlers.putAll(handlers) }
    }

    private fun <T : DiscoveredResult> route(type: kotlin.reflect.KClass<T>) {
        router.handlersByType[type] = object : TypedResultOutput<T> {
            override fun consume(result: T) { routed.add(result) }
        }
    }

    @Test
    fun scanCallbacksReachTheOutputOfTheirResultType() {
        route(PluginDiscoveredResult::class); route(BleLostResult::class); route(DistanceDiscoveredResult::class)
        val started = LinkedBlockingQueue<MachineState>()
        machine.stateListener = { _, new, _, _ -> started.add(new) }
        machine.trigger(DiscoveryRequestEvent(ScanRequest(DiscoveryClient("test"), 60_000, ScanSettings.SCAN_MODE_LOW_LATENCY,
            filters = emptyList())))
        assertEquals(MachineState.ACTIVE, started.poll(5, TimeUnit.SECONDS))

        val address = "AA:BB:CC:DD:EE:02"
        val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)
        // Flags, then manufacturer data under 0x79A without the own magic byte: a plugin's advertisement.
        val bytes = byteArrayOf(2, 1, 6, 5, -1, 0x9A.toByte(), 0x07, 0x01, 0x02)
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord

        scanner.notifyScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResultWrapper2(ScanResult(device, record, -50, 0L)))
        val found = routed.poll(5, TimeUnit.SECONDS)
        assertEquals(PluginDiscoveredResult::class to address, found!!::class to found.deviceKey)

        scanner.notifyScanResult(ScanSettings.CALLBACK_TYPE_MATCH_LOST, ScanResultWrapper2(ScanResult(device, record, -50, 0L)))
        val lost = routed.poll(5, TimeUnit.SECONDS)
        assertEquals(BleLostResult::class to address, lost!!::class to lost.deviceKey)

        scanner.onDeviceDiscovered(ScanResult(device, record, -50, 0L), -67.8f, 1.5f)
        val ranged = routed.poll(5, TimeUnit.SECONDS) as DistanceDiscoveredResult
        assertEquals(1.5f, ranged.distance)
        assertEquals(-67, (ranged.discoveryConfig as app.discovery.result.DiscoveryConfig.BleDisc).rssi)

        scanner.notifyScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResultWrapper2(ScanResult(device, null, -50, 0L)))
        assertNull(routed.poll(300, TimeUnit.MILLISECONDS))
    }
}
