/*
 * Backs the channelHolder lazy in ConnectedDeviceDisc2 with the active-connection client in OPENED
 * status, fetched from the ConnectionInfoProvider singleton on first read.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.AgentClient
import connection.ConnectionStatus

/**
 * 打开状态解析器，延迟初始化时通过 [ConnectionInfoProvider] 获取已打开状态的连接信息。
 */
internal object OpenedStateResolver : () -> AgentClient {
    override fun invoke(): AgentClient {
        return ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.OPENED)
    }
}
