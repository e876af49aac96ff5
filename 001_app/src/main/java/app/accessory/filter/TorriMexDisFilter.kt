/*
 * Returns failure for clients whose channel name is whitelisted, and success for all others.
 */
package app.accessory.filter

import connection.ConnectionException

/**
 * 碰一碰连接断开不通知配件
 */
class TorriMexDisFilter : AccessoryDisFilter {
    override fun filter(param: AccessoryDisFilterParam): Result<Unit> {
        return if (DisconnectWhitelist.whitelist.contains(param.agentClient.channelName)) {
            // The ConnectionException is only wrapped in the Result, never thrown, and it uses
            // code 0.
            Result.failure(ConnectionException(0, "${param.agentClient.channelName} no need to disconnect accessory"))
        } else {
            Result.success(Unit)
        }
    }
}
