package ble.scan.statistics

import app.log5.DiscLog
import ble.scan.machine.ScanStartContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts of this process's BLE scans: starts per scan mode (action 1) and stops per scan mode
 * (action 2), and the scans started since the last save. saveStatistics writes the counts to the
 * discovery log and starts a new period.
 */
object ScanStatistics {
    private const val TAG = "ScanStatistics"

    private val startedScans = AtomicInteger(0)
    private val records = ConcurrentHashMap<String, AtomicInteger>()

    fun recordScanStart(context: ScanStartContext) {
        startedScans.incrementAndGet()
        DiscLog.i(TAG, "scan start, client=${context.request.client}, scanMode=${context.request.scanMode}")
    }

    fun recordBleScan(action: Int, scanMode: Int) {
        records.compute("$action:$scanMode") { _, count -> (count ?: AtomicInteger(0)).apply { incrementAndGet() } }
    }

    fun saveStatistics() {
        val summary = records.keys.sorted().mapNotNull { key -> records.remove(key)?.let { "$key=${it.get()}" } }.joinToString()
        DiscLog.i(TAG, "scan statistics, started=${startedScans.getAndSet(0)}, records={$summary}")
    }
}
