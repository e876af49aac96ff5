package app.melvidor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.logging2.ConnectionLog
import app.hex.maskSerial

internal class RssiMonitorJob(private val monitor: BluetoothRssiMonitor) {
    /**
     * Polls every six seconds until the scope stops being active.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            val device = monitor.device
            val address = monitor.address
            val rssi = device.readRssi(address)
            val rssiHistory = monitor.rssiHistory
            // Keep only the last three readings
            if (rssiHistory.size >= 3) {
                rssiHistory.removeFirst()
            }
            rssiHistory.add(rssi)
            ConnectionLog.i("BluetoothRssiMonitor", "rssiList: ${monitor.rssiHistory}, address: ${address.maskSerial()}")

            // Weak when even the strongest of the readings is below -80
            if (monitor.rssiHistory.size >= 3) {
                // Example: -85, -82 and -79 give a max of -79, so not weak.
                val currentRssi = monitor.rssiHistory.max()
                val isWeak = currentRssi < -80
                // Called on every full window, not only when the state flips.
                monitor.onWeakSignalChanged(isWeak)
            }

            // Recovered when the newest reading is above -80 and rose by more than 10 since the oldest
            if (monitor.rssiHistory.size >= 3
                && monitor.rssiHistory[2] > -80
                && monitor.rssiHistory[2] - monitor.rssiHistory[0] > 10) {
                // Example: -92, -85 and -78 rise by 14 and end above -80, so this fires.
                monitor.onSignalRecovered()
            }
            delay(6000L)
        }
    }
}
