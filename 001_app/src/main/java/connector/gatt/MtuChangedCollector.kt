/*
 * Logs a successful MTU change, then starts notification enabling once service discovery has
 * settled, whether or not the discovery or the MTU request succeeded.
 */
package connector.gatt

import zi.GattClient
import android.bluetooth.BluetoothGatt
import gattserver.GattMessageData
import app.logging2.ConnectionLog

/**
 * 监听MTU的设置
 */
@ConsistentCopyVisibility
internal data class MtuChangedCollector(private val client: GattClient) {
    suspend operator fun invoke(msg: GattMessageData) {
        if (msg.arg == BluetoothGatt.GATT_SUCCESS) {
            ConnectionLog.logConnectionWarningWithTag("GattClient", "received mtu change, mtu=${msg.data as Int}")
        }
        // isCompleted is true for either outcome of the discovery channel, true or false.
        if (client.discoveryChannel.isCompleted) {
            ConnectionLog.logConnectionWarningWithTag("GattClient", "discover service is complete, start enable")
            client.enableNotificationAndRetry()
        }
    }
}
