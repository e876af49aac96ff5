/*
 * Turns a finished PingResult into a NetworkMeasurementResult carrying the current Wi-Fi RSSI, and
 * delivers it to the query's listener. It then reports statistics, shuts down the
 * ping_thread<startTime> task and clears inProgress.
 */
package networkquality

import app.accessory.AccessoryInfo
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.bluetooth.BluetoothSocketHelper
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import ping.PingResult
import app.networkquality.NetworkQualityStatistic
import thread.ThreadManager

class PingResultHandler(
    val query: NetworkQueryState,
    val accessoryInfo: AccessoryInfo
) {
    fun handleResult(pingResult: PingResult) {
        val wm: WifiManager = BluetoothSocketHelper.getContext().getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        val wifiInfo: WifiInfo? = wm.connectionInfo
        // RSSI falls back to 0 when WifiManager gives no connection info.
        val wifiStrength = wifiInfo?.rssi?:0
        // Bandwidth is realPayload divided by the average RTT, times 1000, truncated to Long. For
        // example, 3200 over 16.0 gives 200000. A zero average gives -1, which avoids dividing by
        // zero.
        val bandwidth = (if (pingResult.rttAvg == 0f) {
            -1.0f
        } else {
            1000L * (pingResult.realPayload / pingResult.rttAvg)
        }).toLong()
        val result = NetworkMeasurementResult(
            wifiStrength, bandwidth, pingResult.rttAvg,
            pingResult.lossPercent, 1001
        )
        query.networkMeasurementResult = result
        query.callback.onMeasured(result)

        NetworkQualityStatistic.reportQueryResult(
            accessoryInfo.accessoryId, 1, query.networkMeasurementResult
        )

        ThreadManager.getInstance().shutdownTask(
            "ping_thread${query.startTime}"
        )
        query.inProgress = false
    }
}
