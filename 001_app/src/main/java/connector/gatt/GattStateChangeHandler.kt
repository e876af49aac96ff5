/*
 * Reacts to connection-state messages by settling the client's retry and error channels. A
 * connected state that is the first to settle the retry channel resets the retry count, stores the
 * gatt, records the connect time and starts service discovery. A disconnected state picks its
 * error depending on whether a disconnect was requested, retries are used up, or the channels are
 * already settled.
 */
package connector.gatt

import zi.GattClient
import android.bluetooth.BluetoothProfile
import app.ble3.GattClient as IBluetoothGatt
import quavafen.ConnectStatistics as QuavaFenMetrics
import exceptions.GattDisconnectException
import exceptions.GattException
import gattserver.GattMessageData
import app.logging2.ConnectionLog

/**
 * 处理gatt连接状态变化
 */
@ConsistentCopyVisibility
internal data class GattStateChangeHandler(private val client: GattClient) : (GattMessageData) -> Unit {

    override fun invoke(msg: GattMessageData) {
        when (msg.arg) {
            BluetoothProfile.STATE_CONNECTED -> {
                // 连接状态通知
                if (client.retryChannel.complete(true)) {
                    client.retryCount = 0
                    client.bluetoothGatt = msg.data as IBluetoothGatt
                    QuavaFenMetrics.connectDuration = System.currentTimeMillis() - QuavaFenMetrics.connectStartTime
                    client.resumeBleScan()
                    client.discoverServices()
                } else {
                    ConnectionLog.logConnectionWarningTagged("GattClient",
                        "connectGattComplete return false, not do discoverServices.")
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                // When connecting is true the disconnect counts as requested: the retry wait
                // fails, the error channel gets code 2, and onConnectFailed runs.
                if (client.connecting) {
                    // 主动断连
                    client.retryChannel.complete(false)
                    client.errorChannel.complete(Result.failure(GattException("outside call disconnect gatt.", 2)))
                    ConnectionLog.logConnectionWarningWithTag("GattClient",
                        "received gatt disconnect state and outsideDisconnectedCalled = true, start close gatt.")
                    client.onConnectFailed()
                } else {
                    // Checked in order: retries used up with the retry wait still open gives an
                    // "after retry" error; a settled retry wait with no error yet gives a "before
                    // contract" error; an error already recorded finishes and fails the
                    // connection.
                    if (!client.canRetry(client.retryLimit) && !client.retryChannel.isCompleted) {
                        client.errorChannel.complete(
                            Result.failure(GattDisconnectException("received gatt disconnected after retry", 0))
                        )
                    } else if (client.retryChannel.isCompleted && !client.errorChannel.isCompleted) {
                        client.errorChannel.complete(
                            Result.failure(GattDisconnectException("gatt disconnected before contract", 0))
                        )
                    } else if (client.errorChannel.isCompleted) {
                        ConnectionLog.logConnectionWarningWithTag("GattClient",
                            "received gatt disconnected state when openConnectionComplete is not active.")
                        client.onCompleted()
                        client.onConnectFailed()
                    }
                    // Runs on every disconnect that was not requested; when retries remain and
                    // nothing is settled yet, this is the only effect, failing the current retry
                    // wait.
                    client.retryChannel.complete(false)
                }
            }
            else -> {
                // NOOP
            }
        }
    }
}
