/*
 * Backs senselessChannel in ConnectedDeviceDisc2, fetching the senseless OPENED client that
 * registerSenselessAgent registers and SenselessFeatureUpdater unregisters.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.AgentClient
import connection.ConnectionStatus

/**
 * 连接状态解析器，延迟初始化时通过 [ConnectionInfoProvider] 获取已打开状态的连接信息。
 */
internal object ConnectionStateResolver : () -> AgentClient {
    override fun invoke(): AgentClient {
        return ConnectionInfoProvider.getInstance().getSenselessConnectionInfo(ConnectionStatus.OPENED)
    }
}
