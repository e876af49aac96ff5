package app.accessory.filter

import connection.AgentClient

/**
 * 连接断开时通知配件的过滤条件
 */
data class AccessoryDisFilterParam(
    val agentClient: AgentClient
)
