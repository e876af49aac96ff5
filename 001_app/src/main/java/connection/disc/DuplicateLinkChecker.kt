package connection.disc

import connection.connector.ConnectorType
import pair2.PairDevice

/**
 * 重复链接检查器。
 *
 * 通过 Agent 验证数据，以设备ID和 SPP_INSECURE 连接类型作为验证条件。
 *
 * @param connectedDevice 已连接设备管理器实例
 * @param linkConfig 连接配置，包含需要验证的设备信息
 */
class DuplicateLinkChecker(
    private val connectedDevice: ConnectedDeviceDisc2,
    private val linkConfig: PairDevice
) {
    /**
     * 执行重复链接检查。
     *
     * 通过 Agent 验证数据，传入设备ID和 SPP_INSECURE 连接类型作为验证条件。
     */
    suspend fun run() {
        // Always checks with SPP_INSECURE whatever the device's own connector type; suspends until
        // verification returns.
        connectedDevice.getAgent().verifyData(
            linkConfig.deviceId,
            ConnectorType.SPP_INSECURE
        )
    }
}
