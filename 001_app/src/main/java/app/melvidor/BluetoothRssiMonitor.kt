/*
 * Holds the per-address state that RssiMonitorJob uses: the adapter it reads RSSI from, the two
 * callbacks it fires, and rssiHistory, which that job trims to the last three readings.
 * stopMonitoring cancels monitorJob only while it is active and leaves the reference set.
 */
package app.melvidor

import app.hex.maskSerial
import app.logging2.ConnectionLog
import app.common.CommonHelper
import bluetooth3.BluetoothAdapterApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class BluetoothRssiMonitor(
    val device: BluetoothAdapterApi,
    val address: String,
    val onWeakSignalChanged: (isWeak: Boolean) -> Unit,
    val onSignalRecovered: () -> Unit
) {
    var monitorJob: Job? = null
    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)
    val rssiHistory = ArrayList<Int>()
    fun stopMonitoring() {
        if (monitorJob != null && monitorJob!!.isActive) {
            monitorJob?.cancel()
            ConnectionLog.i("BluetoothRssiMonitor", "stopMonitoring success, address: ${address.maskSerial()}")
        }
    }
}
