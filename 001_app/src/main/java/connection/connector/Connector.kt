package connection.connector

import app.header.ServiceSmartNetworking
import logging.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import pair2.DeviceRole
import pair2.PairDevice

/**
 * 跨端连接
 */
interface Connector {

    /**
    Connector 的类型

    @see [ConnectorType]
     */
    val connectorType: ConnectorType

    /**
    连接状态流，默认不支持，返回空流
     */
    fun connectionStateFlow(): Flow<ConnectionStateData>? {
        // Default for connectors without state tracking. Collectors complete at once and receive
        // no elements.
        Logger2.w("Connector", connectorType.toString() + " listenConnectionStateChange: not support, return emptyFlow.")
        return emptyFlow()
    }

    /**
    接受远端的连接

    @param [options] 连接参数
    @return 成功时为连接对象

    @see [ConnectorOptions]
     */
    suspend fun acceptConnection(options: ConnectorOptions?): Result<Connection>

    /**
    向远端发送消息

    @param [msg] 消息包
    @return 发送结果
     */
    suspend fun sendMessage(msg: ServiceSmartNetworking): Result<Boolean> {
        // Connectors that start no listener report it as a failure with code 0, like getRemoteDevice.
        return Result.failure(ConnectorException(0, connectorType.toString() + " not support send message."))
    }


    /**
     * 离线探测
     *
     * @param devId 设备ID
     *
     * @return 探测结果
     */
    suspend fun isReachable(devId: String, deviceRole: DeviceRole): Boolean

    /**
     * Cancels a connect under way, named by key ("deviceId:sessionId"); reason says why. Like
     * connectionStateFlow, connectors that keep no cancellable connect only log it.
     */
    suspend fun cancelConnect(reason: String, deviceRole: DeviceRole, key: String) {
        Logger2.w("Connector", connectorType.toString() + " cancelConnect: not support, key=" + key + ", reason=" + reason)
    }

    /**
     * 绑定设备
     *
     * @param devId 设备ID
     * @param deviceRole 设备角色
     * @return 绑定结果
     */
    suspend fun bindDevice(devId: String, deviceRole: DeviceRole, token: String): Boolean

    /**
    连接到远端

    @param [options] 连接参数
    @return 连接对象
     */
    suspend fun openConnection(options: ConnectorOptions): Result<Connection>

    /**
    查询已连接的组网信息

    @param [options] 组网参数
    @return 不为空时connection有效
     */
    suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh>

    /**
    获取远端的device

    @param [deviceId]
     */
    fun getRemoteDevice(deviceId: String): Result<PairDevice?> {
        // An unsupported lookup is reported as a failure with code 0, not as a success holding
        // null.
        return Result.failure(ConnectorException(0, connectorType.toString() + " not support get remote device."))
    }
}
