/*
 * Handles the result of service discovery. On success it records how long discovery took, stores
 * the returned gatt, settles the discovery channel with true and then requests the MTU. On failure
 * it settles the channel with false and reports the status code.
 */
package connector.gatt

import zi.GattClient
import android.bluetooth.BluetoothGatt
import app.ble3.GattClient as IBluetoothGatt
import quavafen.ConnectStatistics as QuavaFenMetrics
import gattserver.GattMessageData
import app.logging2.ConnectionLog
import app.statistics3.FullProcessConnectStatistic

/**
 * 处理gatt发现服务完成的事件
 */
@ConsistentCopyVisibility
internal data class DiscoveryCompleteHandler(private val client: GattClient) : (GattMessageData) -> Unit {
    override fun invoke(msg: GattMessageData) {
        if (msg.arg == BluetoothGatt.GATT_SUCCESS) {
            // Elapsed time is now minus the start stamp: a start of 1000 and a now of 1450 give
            // 450.
            QuavaFenMetrics.discoveryDuration = System.currentTimeMillis() - QuavaFenMetrics.discoveryStartTime
            client.bluetoothGatt = msg.data as IBluetoothGatt
            ConnectionLog.logConnectionWarningWithTag("GattClient", "checkIfForbidDiscovery")
            ConnectionLog.logConnectionWarningWithTag("GattClient", "checkIfForbidDiscovery")
            // The MTU request is made only when complete(true) returns true, so a channel that an
            // earlier result already settled skips it.
            if (client.discoveryChannel.complete(true)) {
                ConnectionLog.logConnectionInfoWithTag("GattClient", "start setMtu")
                val bluetoothGatt = client.bluetoothGatt
                if (bluetoothGatt == null) {
                    ConnectionLog.logConnectionWarningTagged("GattClient", "setMtu: bluetoothGatt is null, return...")
                } else {
                    val isRequestSuccess = bluetoothGatt.requestMtu(246)
                    if (!isRequestSuccess) {
                        ConnectionLog.logConnectionWarningTagged("GattClient", "setMtu: requestMtu fail.")
                    }
                }
            } else {
                ConnectionLog.logConnectionWarningWithTag("GattClient",
                    "discoverServiceComplete return false, not do setMtu.")
            }
        } else {
            // 发现服务失败
            client.discoveryChannel.complete(false)
            // The failure status carried in msg.arg is reported as the error reason, together with
            // the device address.
            FullProcessConnectStatistic.reportErrorReason(msg.arg, client.deviceAddress)
        }
    }
}
