/*
 * Backs the sessionChannel lazy of ConnectedDeviceDisc2, so this lookup of the active-connection
 * client in ACCEPTED status runs when registerActiveAgent first reads that channel.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.AgentClient
import connection.ConnectionStatus

/**
 * 接受状态解析器，延迟初始化时通过 [ConnectionInfoProvider] 获取已接受状态的连接信息。
 */
internal object AcceptedStateResolver : () -> AgentClient {
    override fun invoke(): AgentClient {
        return ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.ACCEPTED)
    }
}
