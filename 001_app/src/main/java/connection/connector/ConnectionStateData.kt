package connection.connector

/**
 * 连接状态信息
 * @property state       状态
 * @property connectorType Connection类型
 * @property data        state状态不同，data的内容不同
 * @property msg         网络状态变更打印内容，用于日志打印
 */
data class ConnectionStateData(
    val state: Int = 16,
    val connectorType: ConnectorType,
    val data: Any?,
    val msg: String
)
