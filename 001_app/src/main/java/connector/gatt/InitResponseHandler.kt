/*
 * Handles descriptor-write responses during connection setup. A config write on the initialization
 * characteristic either ends setup on a reject (arg 1), or starts a 3000 ms wait on the close
 * channel and writes a one-byte value to the initialization descriptor. That write's own response
 * completes the close channel, stores the connection state and reruns the init handler. Any other
 * descriptor response goes to the config's notification enabling, with a retry callback.
 */
package connector.gatt

import zi.GattClient
import app.ble3.GattDescriptor
import exceptions.GattException
import exceptions.GattOpenException
import gattserver.GattMessageData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.logging2.ConnectionLog
import app.statistics3.FullProcessConnectStatistic
import pair2.BleUuids
import pair2.GattUuid

/**
 * 处理描述符写入的初始化响应事件
 */
@ConsistentCopyVisibility
internal data class InitResponseHandler(private val client: GattClient) : (GattMessageData) -> Unit {

    override fun invoke(msg: GattMessageData) {
        // A message whose data is not a descriptor yields null and falls through to the
        // notification branch at the end.
        val descriptor = msg.data as? GattDescriptor
        // 初始化特征的描述符写入回调
        if ((descriptor?.getCharacteristic()?.characteristic?.uuid == GattUuid.PHASE_INITIALIZATION.uuid)
            && (descriptor.getUuid() == BleUuids.clientConfigUuid)) {
            val bluetoothGatt = client.bluetoothGatt
            if (bluetoothGatt != null) {
                val initCharacteristic = bluetoothGatt.getService(BleUuids.serviceUuid)
                    ?.getCharacteristic(GattUuid.PHASE_INITIALIZATION.uuid)
                if (initCharacteristic?.getDescriptor(BleUuids.characteristicUuid) != null) {
                    if (msg.arg == 1) { // 设备拒绝连接
                        ConnectionLog.logConnectionWarningTagged("GattClient", "receive reject from gatt server")
                        FullProcessConnectStatistic.reportErrorReason(msg.arg, client.deviceAddress)
                        client.errorChannel.complete(Result.failure(
                            GattException("remote reject gatt connect, close connection.", 3)
                        ))

                        return
                    }
                    client.bluetoothGatt?.let {
                        ConnectionLog.logConnectionWarningWithTag("GattClient", "writeClientVersion")
                        client.coroutineScope.launch {
                            // The wait starts before the write below, so it covers the write's
                            // round trip; a timeout cancels the close channel and counts as false,
                            // as does the channel completing with false.
                            val isSuccess = withTimeoutOrNull(3000) {
                                client.closeChannel.await()
                            } ?: run {
                                client.closeChannel.cancel()
                                false
                            }

                            if (!isSuccess) {
                                // writeClientVersion超时
                                client.errorChannel.complete(Result.failure(
                                    GattOpenException("writeClientVersion timeout! open gatt fail.", 0)
                                ))
                            }
                        }
                        it.getService(BleUuids.serviceUuid)?.getCharacteristic(GattUuid.PHASE_INITIALIZATION
                                .uuid)?.getDescriptor(BleUuids.characteristicUuid)?.also { descriptor ->
                            it.writeDescriptor(descriptor, byteArrayOf(0x0C))
                        }
                    }
                    // Returns before the fall-through, so this message does not complete the close
                    // channel itself.
                    return
                }
                ConnectionLog.logConnectionWarningTagged("GattClient",
                    "new init descriptor 2001 not found or init characteristic not found")
            }
        }
        // Completes only while the channel is active, so a channel already cancelled by the
        // timeout is left as it is.
        if (client.closeChannel.isActive) {
            client.closeChannel.complete(true)
        }
        // The initialization descriptor's own write response takes this branch, storing msg.arg as
        // the connection state.
        if (descriptor?.getUuid() == BleUuids.characteristicUuid) {
            client.connectionState = msg.arg
            GattClient.initHandler(client)
        } else {
            // 其他描述符的写入回调，交由配置按重试策略处理
            client.gattConfig.enableNotifications(client.bluetoothGatt, ConnectRetryAction(client))
        }
    }
}
