package ble.scan.machine

import android.bluetooth.le.ScanSettings
import app.ble.scan.ScanRequest
import app.ble2.BleScannerAdapter2
import app.ble3.BleEnvironment
import app.contract.DiscoveryClient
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
 * A BLE scanner's failure while the scan runs, as the scanner's callback hands it to the scan state machine:
 * "already started" (code 1) leaves the scan running, any other code ends it with that error.
 */
@RunWith(RobolectricTestRunner::class)
class ActiveCallbackFailureHandlerTest {

    private val savedHandlers = MachineState.values().associateWith { HashMap(it.handlers) }
    private val listener = BleScannerAdapter2()
    private val machine = BleScanStateMachine(BleEnvironment(DiscoveredResultRouter()),
        ScanDispatcher(BleScannerAdapter2(), listener))

    @After
    fun restore() {
        machine.scope.cancel()
        savedHandlers.forEach { (state, handlers) -> state.handlers.clear(); state.handlers.putAll(handlers) }
    }

    @Test
    fun onlyARealFailureEndsTheRunningScan() {
        val changes = LinkedBlockingQueue<String>()
        machine.stateListener = { old, new, _, error -> changes.add("$old>$new:$error") }
        machine.trigger(DiscoveryRequestEvent(ScanRequest(DiscoveryClient("test"), 60_000, ScanSettings.SCAN_MODE_LOW_LATENCY,
            filters = emptyList())))
        assertEquals("INACTIVE>ACTIVE:NO_ERROR", changes.poll(5, TimeUnit.SECONDS))

        listener.notifyScanFailed(1)
        listener.notifyScanFailed(3)
        // Events are handled in order, so the first change seen is the second failure's.
        assertEquals("ACTIVE>INACTIVE:SCAN_FAILED_INTERNAL_ERROR", changes.poll(5, TimeUnit.SECONDS))
    }
}
