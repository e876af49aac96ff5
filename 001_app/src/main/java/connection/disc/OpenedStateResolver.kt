package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.ConnectionStatus

/**
 * 打开状态解析器，延迟初始化时通过 [ConnectionInfoProvider] 获取已打开状态的连接信息。
 */
internal object OpenedStateResolver : () -> Any? {
    override fun invoke(): Any? {
        // Active connection info for OPENED; ConnectionStateResolver reads the senseless variant
        // instead.
        return ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.OPENED)
    }
}
