package ble.scan.machine

import android.bluetooth.le.ScanSettings
import app.ble.scan.ScanRequest
import app.ble2.BleScannerAdapter2
import app.ble3.BleEnvironment
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import discovery.output.DiscoveredResultRouter
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The BLE scan state machine as BleDiscover drives it: requests start, replace, pause, resume and stop the
 * scan, and only the current session's timer or park timer may end it.
 */
@RunWith(RobolectricTestRunner::class)
class BleScanStateMachineTest {

    private val savedHandlers = MachineState.values().associateWith { HashMap(it.handlers) }
    private val machine = BleScanStateMachine(BleEnvironment(DiscoveredResultRouter()),
        ScanDispatcher(BleScannerAdapter2(), BleScannerAdapter2()))

    @After
    fun restore() {
        machine.scope.cancel()
        savedHandlers.forEach { (state, handlers) -> state.handlers.clear(); state.handlers.putAll(handlers) }
    }

    private fun request(durationMillis: Long, mode: Int) =
        ScanRequest(DiscoveryClient("test"), durationMillis, mode, filters = emptyList())

    @Test
    fun eventsMoveTheScanThroughItsStatesAndStaleTimersAreIgnored() {
        val changes = LinkedBlockingQueue<String>()
        machine.stateListener = { old, new, _, error -> changes.add("$old>$new:$error") }
        fun next() = changes.poll(5, TimeUnit.SECONDS)

        machine.trigger(DiscoveryRequestEvent(request(0, ScanSettings.SCAN_MODE_LOW_POWER)))
        machine.trigger(DiscoveryRequestEvent(request(60_000, ScanSettings.SCAN_MODE_LOW_LATENCY)))
        assertEquals("INACTIVE>ACTIVE:NO_ERROR", next())
        // A second request replaces the running scan; a timer of no session changes nothing.
        machine.trigger(DiscoveryRequestEvent(request(60_000, ScanSettings.SCAN_MODE_BALANCED)))
        machine.trigger(DiscoveryTimeoutRequestEvent("stale"))
        machine.trigger(PauseRequestEvent(0))
        assertEquals("ACTIVE>PARK:NO_ERROR", next())
        machine.trigger(PauseTimeoutRequestEvent(ParkToken("stale")))
        machine.trigger(PlainStateMachineEvent(EventType.RESUME_REQUEST))
        assertEquals("PARK>INACTIVE:NO_ERROR", next())

        machine.trigger(DiscoveryRequestEvent(request(60_000, ScanSettings.SCAN_MODE_LOW_LATENCY)))
        assertEquals("INACTIVE>ACTIVE:NO_ERROR", next())
        machine.trigger(StopDiscoveryRequestEvent(DiscoveryClient("test")))
        assertEquals("ACTIVE>INACTIVE:SCAN_FAILED_STOP_REQUEST", next())

        // A session's own timer ends it; a park timer with a timeout ends the park.
        machine.trigger(DiscoveryRequestEvent(request(50, ScanSettings.SCAN_MODE_LOW_POWER)))
        assertEquals("INACTIVE>ACTIVE:NO_ERROR", next())
        assertEquals("ACTIVE>INACTIVE:SCAN_FAILED_TIMEOUT_REQUEST", next())
        machine.trigger(PauseRequestEvent(50))
        assertEquals("INACTIVE>PARK:SCAN_FAILED_TIMEOUT_REQUEST", next())
        assertEquals("PARK>INACTIVE:SCAN_FAILED_TIMEOUT_REQUEST", next())

        // Scans started per mode: low latency twice, balanced once (the replacement), low power once.
        assertEquals(listOf(2L, 1L, 1L, 0L), machine.scanDispatcher.scanCounts.toList())
        assertEquals("INACTIVE", machine.dumpState()["ble_scan_state"])
    }
}
