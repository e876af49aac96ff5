/*
 * Builds and dispatches a connection request for a display device. announce first picks a target
 * address: the device's tempId, or, for a TV whose tempId fails the Bluetooth address check, one
 * derived from its dvd. It then maps the requested channel type to an open mode. Finally it packs
 * the address, dvd, options and key-based callback into ConnectionOptions2, which the
 * coordinator's dispatchRequest runs.
 */
package connection.processor

import android.bluetooth.BluetoothAdapter
import app.codec.CommonUtils
import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.contract.AdvertiseConverter
import app.contract.DeviceType2
import app.contract.ServiceException
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import peldato.connection.manager.AnnouncingHandler
import regex.HexUtils

private const val TAG = "CommonConnectProcessor"

class CommonConnectProcessor : AnnouncingHandler {
    /**
     * The opened connection info is fetched once per processor and reused. At its use it is cast
     * to AgentClient, so any other type throws ClassCastException there.
     */
    private val connectionConfigLazy = CommonUtils.lazyInit {
        ConnectionInfoProvider.getInstance().getActiveConnectionInfo(
            ConnectionStatus.OPENED,
        )
    }

    override suspend fun announce(
        connectionManager: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        connectOptions: GlobalDeviceConnectOptions,
        connectState: (Int) -> Unit,
    ): Result<AgentConnectResult?> {
        ConnectionLog.logConnectionInfoWithTag(TAG, "openConnection with options = $connectOptions")

        var deviceId = device.tempId
        // Devices other than TV keep tempId even when it is not a valid address.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            // TV 设备的 tempId 不是蓝牙地址时，由设备 id 转换出蓝牙 MAC 地址
            if (device.deviceType == DeviceType2.TV) {
                ConnectionLog.logConnectionInfoWithTag(TAG, "tempId is not bluetooth address")
                // On ServiceException, deviceId stays as tempId and the request is still sent.
                try {
                    val deviceIdHex =
                        AdvertiseConverter.parseDeviceId(device.dvd).deviceIdHex
                    deviceId =
                        HexUtils.splitHex(deviceIdHex).joinToString(":")
                    ConnectionLog.logConnectionErrorWithTag(
                        TAG,
                        "Convert device id to bluetooth mac address success.",
                    )
                } catch (e: ServiceException) {
                    ConnectionLog.logConnectionErrorWithTag(
                        TAG,
                        "Convert device id to bluetooth mac address error, $e",
                    )
                }
            }
        }
        val connectionConfig = connectionConfigLazy.value as AgentClient
        // Only CHANNEL_TYPE_PHYSICAL asks for pairing alone; every other channel type opens a
        // channel without pairing.
        val openMode = if (connectOptions.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) {
            OpenConnectionMode.PAIR_ONLY
        } else {
            OpenConnectionMode.CONNECT_CHANNEL_ONLY
        }
        // The queue mode (PREEMPT) and initiating connector (GATT) are fixed; only the connector
        // type comes from the caller's options.
        val options = ConnectionOptions2(
            connectionConfig,
            device.dvd,
            deviceId,
            openMode,
            scheduleStrategy = ConnectionQueueMode.PREEMPT,
            initiateConnectorType = ConnectorType.GATT,
            connectorType = connectOptions.connectorType,
            role = ConnectionStatus.OPENED,
        )
        options.onToggle = connectOptions.onKeyBasedFinishResult
        return connectionManager.dispatchRequest(options)
    }
}
