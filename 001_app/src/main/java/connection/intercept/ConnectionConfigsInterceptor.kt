/*
 * Turns a ChannelGroup's listener parameters into a PairRequest. A PairDevice is seeded from the
 * protocol device id, then, only for the OPENED role, filled either straight from the listener for
 * SPP_INSECURE or from the discovery entry keyed by tempId. The request copies connector types,
 * role and flags, then attaches the listener's callbacks and serial number as passkey. A missing
 * discovery entry is only logged, and the request is still built.
 */
package connection.intercept

import android.bluetooth.BluetoothAdapter
import app.contract.AdvertiseConverter
import app.hex.hexToBytes
import app.listener2.DiscResultId
import app.logging2.ConnectionLog
import app.pipeline.ChannelGroup
import app.proto.PantaUtils
import connection.ConnectionStatus
import connection.connector.ConnectorType
import util.AddressFormatter
import pair2.PairDevice
import pair2.PairRequest
import role.toRole

/**
 * 连接配置拦截器，负责根据 [ChannelGroup] 中的监听器配置构建配对设备信息和配对请求。
 *
 * 主要功能：
 * 1. 根据监听器中的设备信息（蓝牙地址、modelId、连接类型等）从设备发现结果中获取详细设备信息
 * 2. 构建 [PairDevice] 对象，包含设备名称、modelId、连接类型、品牌、设备类型、KSC 别名等信息
 * 3. 构建 [PairRequest] 配对请求，包含连接器类型、角色、认证回调、密钥等配置
 * 4. 对于已打开的连接（OPENED 状态），通过设备发现结果补充设备信息
 */
internal class ConnectionConfigsInterceptor : ConnectionInterceptor {

    /**
     * 拦截并构建配对请求。
     *
     * 根据监听器配置和设备发现结果，构建完整的 [PairDevice] 和 [PairRequest]。
     *
     * @param listener 连接通道组，包含监听器配置
     * @return 构建完成的配对请求
     */
    override fun intercept(listener: ChannelGroup): PairRequest {
        // Lazy local delegate: DeviceMgrWrapper is first resolved when PairRequest reads it as
        // localDevice, so an unregistered wrapper throws there, after all device filling is done.
        val deviceMgrWrapper by lazy(DeviceServiceResolver)
        val params = listener.listener
        // isSenseless is true whenever params.params is non-null; the later steps overwrite other
        // fields but leave this flag as set.
        val pairDevice = PairDevice(
            deviceId = params.protocolDeviceId.hexToBytes(),
            isSenseless = params.params != null,
            useSlowGatt = params.isSlowGatt
        )

        // Roles other than OPENED skip enrichment, so the request carries only the constructor
        // fields set above.
        if (params.role == ConnectionStatus.OPENED) {
            val tempId = params.tempId
            if (params.initiateConnectorType == ConnectorType.SPP_INSECURE) {
                var brand: String? = null
                if (!BluetoothAdapter.checkBluetoothAddress(tempId)) {
                    ConnectionLog.logConnectionInfoTagged(
                        "ConnectionConfigsInterceptor", "onConnectionStart, tempId is not bluetooth address"
                    )
                    // No file holds the settings data provider that resolved the device id to its brand, so brand
                    // stays null.
                }
                // These !! assertions throw NullPointerException if name, modelId or deviceType
                // is missing on an SPP_INSECURE OPENED listener.
                pairDevice.name = params.name!!
                // brand is not assigned above, so the brand field takes tempId.
                pairDevice.brand = brand ?: tempId
                pairDevice.connectorType = params.connectorType
                pairDevice.modelId = params.modelId!!.getBytes()
                pairDevice.deviceType = params.deviceType!!
                // Here rdi comes from parsing protocolDeviceId rather than from a discovery entry.
                pairDevice.rdi = AdvertiseConverter.parseDeviceId(params.protocolDeviceId).deviceId
            } else {
                // Other connector types look the device up in discovery results by tempId; when
                // found, name, modelId, brand, type and addresses come from that entry.
                val device = PantaUtils.entryOf(DiscResultId(tempId))
                if (device != null) {
                    pairDevice.name = device.label
                    pairDevice.modelId = device.modelId.getBytes()
                    pairDevice.advType = device.advertiseType.value
                    pairDevice.brand = device.address
                    pairDevice.deviceType = device.deviceInfo.deviceType
                    pairDevice.rdi = device.resolvableDeviceId.rawAddress
                    pairDevice.deviceId = params.protocolDeviceId.hexToBytes()
                    // A null alias or session id becomes an empty string.
                    pairDevice.kscAlias = params.kscAlias ?: ""
                    pairDevice.bluetoothMacAddress = params.sessionId ?: ""
                } else {
                    ConnectionLog.logConnectionWarningTagged(
                        "ConnectionConfigsInterceptor",
                        "can not find the device from discovery, tempId: ${AddressFormatter.format(tempId)}"
                    )
                }
            }
        }
        val connectionRequest = PairRequest(
            remoteDevice = pairDevice,
            localDevice = deviceMgrWrapper,
            initiateConnectorType = params.initiateConnectorType,
            pairConnectorType = params.connectorType,
            role = params.role.toRole(),
            connecting = params.connecting,
            activeTrigger = params.activeTrigger,
            isIdentifyPCPaired = params.isIdentifyPCPaired,
            decision = params.decision,
            reducedInterval = params.autoRetry,
        ).apply {
            // Callbacks are attached after construction, so they are not part of the constructor
            // arguments above.
            authAction = params.onResult
            pinRequester = params.resolver
            onConfirmed = params.onToggle
            // the seeker's auth message (passkey) goes to the options' handler, and its client's answer decides
            onPinReceived = params.onDeviceIdChanged
            confirmAction = params.checkFunction
            passkey = params.serialNumber
            // The supplier re-reads params.params on each call instead of capturing its value now.
            resultSupplier = { params.params }
        }
        ConnectionLog.logConnectionInfoTagged(
            "ConnectionConfigsInterceptor", "onConnectionStart, continue with request: $connectionRequest"
        )
        return connectionRequest
    }
}
