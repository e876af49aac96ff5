/*
 * Immutable record of a peer agent: its type, id, app name and hash, accessory and profile
 * version. The transaction id and implementation class name are optional and default to 0 and an
 * empty string.
 */
package app.peer

import app.accessory.AccessoryInfo

/**
 * 对等代理实体信息
 */
class PeerAgentInternal (
    val agentType: ServiceType,
    val agentId: Int,
    val appName: String,
    val appHash: String,
    val accessory: AccessoryInfo,
    val profileVersion: String,
    val transactionId: Long = 0L,
    val agentImplClass: String = ""
) {
    /**
     * Includes every field, with the accessory rendered through its own toString.
     */
    override fun toString(): String {
        return "PeerAgentInternal(" +
                "agentType=$agentType, " +
                "agentId=$agentId, " +
                "appName='$appName', " +
                "appHash='$appHash', " +
                "accessory=$accessory, " +
                "profileVersion='$profileVersion', " +
                "transactionId=$transactionId, " +
                "agentImplClass='$agentImplClass'" +
                ")"
    }
}
