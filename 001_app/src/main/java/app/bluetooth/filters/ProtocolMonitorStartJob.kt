/*
 * Wraps the monitor's loop so it can be started as a suspendable job. run returns only when
 * monitorLoop returns.
 */
package app.bluetooth.filters

class ProtocolMonitorStartJob(private val monitor: BleConnectionProtocolMonitor) {
    suspend fun run() {
        monitor.monitorLoop()
    }
}
