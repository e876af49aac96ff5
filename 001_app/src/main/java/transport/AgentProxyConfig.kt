/*
 * An immutable value describing one agent's link to a peer. It holds the pairing role, the
 * transport and client, how to reach and identify the peer, and the retry, uid and open-connection
 * modes to apply.
 */
package transport

import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentClient
import device2.RetryMode
import device2.UidType
import pair2.DeviceRole

data class AgentProxyConfig(
    val pairRole: DeviceRole,
    val transportType: Int,
    val agentClient: AgentClient,
    val peerAddress: String?,
    //protocol deviceId
    val peerProtocolDeviceId: String,
    val kscAlias: ByteArray?,
    val retryMode: RetryMode,
    val uidType: UidType,
    val openConnectionMode: OpenConnectionMode,
    val socketPort: Int,
    val deviceType: Int,
    val isSupportSigma: Boolean,
    val activeTrigger: Int,
)
