/*
 * Receives the socket measurement's SocketResult and looks the accessory up again from the stored
 * request. If the accessory still exists, it builds a NetworkMeasurementResult from the Wi-Fi
 * RSSI, the average RTT and the loss percent, delivers it to the query's listener and reports
 * statistics. Whatever the lookup returns, it then releases the SocketMeasure and shuts down the
 * socket_thread<startTime> task.
 */
package networkquality

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.bluetooth.BluetoothSocketHelper
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import datatrans.logging.DatatransLog
import socket.SocketMeasure
import socket.SocketResult
import app.networkquality.NetworkQualityStatistic
import thread.ThreadManager
import datatrans.transport.AccessoryController

class SocketResultHandler(val query: NetworkQueryState) :
    SocketMeasure.SocketResultListener {
    override fun onResult(result: SocketResult) {
        DatatransLog.debugWithTag(
            "NetworkQualityWorker",
            "handleDetectResult $result"
        )
        val connectionRequest = query.request
        val peerAddress = connectionRequest.peerAddress
        val uid = connectionRequest.uidType.value
        val transportType = connectionRequest.transportType
        // The lookup uses the same transport, uid and peer as NetworkQualityImpl.deliver, so it
        // fails if the accessory disappeared while the measurement ran.
        val accessoryInfo = AccessoryController.getInstance().getAccessoryInfo(
            transportType,
            uid,
            peerAddress
        )
        // On this path the listener is never called and inProgress keeps its current value.
        if (accessoryInfo == null) {
            DatatransLog.debugWithTag(
                "NetworkQualityWorker",
                "no accessory found, start network query fail"
            )
        } else {
            val wm: WifiManager = BluetoothSocketHelper.getContext().getSystemService(
                Context.WIFI_SERVICE
            ) as WifiManager
            val wifiInfo: WifiInfo? = wm.getConnectionInfo()
            val wirelessStrength = wifiInfo?.rssi?:0
            // Bandwidth is null for socket results, and RSSI falls back to 0 when there is no
            // connection info.
            val networkQuality = NetworkMeasurementResult(
                wirelessStrength, null,
                result.rttAvg,
                result.lossPacketPercent,
                1001
            )
            query.networkMeasurementResult = networkQuality
            query.callback.onMeasured(networkQuality)
            // inProgress is cleared before the statistics report, so the duplicate check in
            // NetworkQualityImpl already lets a new request for this key through.
            query.inProgress = false
            NetworkQualityStatistic.reportQueryResult(
                accessoryInfo.accessoryId, 2, query.networkMeasurementResult
            )
        }

        // Dropped on both paths, so the query no longer holds the worker after a result arrives.
        query.socketWorker = null
        // The name matches the one NetworkQualityImpl used to start the task.
        ThreadManager.getInstance().shutdownTask(
            "socket_thread${query.startTime}"
        )
    }
}
