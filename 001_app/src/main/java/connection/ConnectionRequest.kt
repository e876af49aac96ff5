/*
 * Bundles the parameters of one connection request: the local device role, the requesting agent,
 * transport type, peer address and protocol device id, optional kscAlias bytes, and retry, uid,
 * security and connection-mode options that mostly have defaults.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode
import device2.ConnectSecurityFlag
import device2.RetryMode
import device2.UidType
import pair2.DeviceRole
import util.AddressFormatter

/**
 * 记录了当前连接的信息
 */
class ConnectionRequest(
    val role: DeviceRole,
    val agentClient: AgentClient,
    val transportType: Int,
    val peerAddress: String? = null,
    val peerProtocolDeviceId: String,
    val kscAlias: ByteArray? = null,
    val retryMode: RetryMode = RetryMode.DEFAULT,
    val uidType: UidType = UidType.DEFAULT,
    val deviceType: Int = -1,
    val networkQualityType: Int = 0,
    val socketPort: Int = 0,
    val openConnectionMode: OpenConnectionMode = OpenConnectionMode.CONNECT_AGENT,
    val insecureFlag: ConnectSecurityFlag = ConnectSecurityFlag.DEFAULT,
    val isSupportSigma: Boolean = false,
    val activeTrigger: Int = 1

) {
    /**
     * kscAlias goes through AddressFormatter.format instead of the array's default reference
     * string, even when it is null, and insecureFlag is printed as its value field only.
     */
    override fun toString(): String {
        return "ConnectionRequest(role=$role, agentClient=$agentClient, transportType=$transportType," +
                "peerAddress=$peerAddress, peerProtocolDeviceId='$peerProtocolDeviceId', kscAlias=${
                    AddressFormatter.format(
                        kscAlias
                    )
                }, " +
                "retryMode=$retryMode, uidType=$uidType, deviceType=$deviceType, networkQualityType=$networkQualityType, socketPort=$socketPort, " +
                "openConnectionMode=$openConnectionMode, insecureFlag=${insecureFlag.value}, isSupportSigma=$isSupportSigma), " +
                "activeTrigger=$activeTrigger"


    }
}
