/*
 * Bundles the parameters of one connection request: agent client and device ids, open mode,
 * priority and queue strategy, connector types, pairing send and check functions and listener,
 * negotiation decision, and retry settings. Identity comes only from the constructor: equals and
 * hashCode cover all 22 constructor parameters and leave out the body properties (name, session,
 * model and device type, advertising type, skipPair and the callback hooks). Several identity
 * fields are vars (connectorType, role, decision, connecting, retryCount), so updating them
 * changes the hash of an instance already held in a hash-based collection. toString prints a
 * selection of fields for logs.
 */
package connection

import app.contract.DeviceType2
import app.contract.ModelId
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.connector.ConnectionMesh
import connection.connector.ConnectorType
import p2p.negotiation.P2pNegoParameters
import pair2.PairDevice
import pair2.PairHandler
import pair2.PairInitResult
import pair2.PairRequest
import pair2.PairingListener
import pair2.getDefaultResult

/**
 * Defaults describe a plain request: empty ids, CONNECT_AGENT mode, priority 0, FIFO queueing,
 * GATT for both connector types, a check that always returns true, autoRetry on and a retry count
 * of 0.
 */
class ConnectionOptions2(
    val agentClient: AgentClient,
    val protocolDeviceId: String = "",
    val tempId: String = "",
    val openConnectionMode: OpenConnectionMode = OpenConnectionMode.CONNECT_AGENT,
    val priority: Int = 0,
    val scheduleStrategy: ConnectionQueueMode = ConnectionQueueMode.FIFO,
    val initiateConnectorType: ConnectorType = ConnectorType.GATT,
    var connectorType: ConnectorType = ConnectorType.GATT,
    val sendFunction: suspend (PairDevice) -> PairInitResult = getDefaultResult(),
    val checkFunction: suspend () -> Boolean = { true },
    var role: ConnectionStatus = ConnectionStatus.OPENED,
    val params: PairingListener? = null,
    val activeTrigger: Int = 1,
    val isIdentifyPCPaired: Boolean = false,
    var decision: P2pNegoParameters? = null,
    val kscAlias: String? = null,
    val isSlowGatt: Boolean = false,
    var connecting: Boolean = false,
    val autoRetry: Boolean = true,
    val socketPort: Int = 0,
    var retryCount: Int = 0,
    val isBleSenselessAdv: Boolean = false
) {
    var name: String? = null
    var sessionId: String? = null
    var isBleConnectable: Boolean = false
    var modelId: ModelId? = null
    var deviceType: DeviceType2? = null
    var advType = 0
    /** Whether the pairing step is skipped for this connect; the full-process statistics report it. */
    var skipPair: Boolean = false

    // These hooks stay null until a caller assigns them, and none of them take part in equality or
    // hashing.
    var onDeviceIdChanged: Function1<String, Unit>? = null
    var serialNumber: String? = null
    var onStateChanged: Function1<PairDevice, Unit>? = null
    var resolver: (suspend (Int) -> String?)? = null
    var onEvent: Function2<PairDevice, ConnectionMesh, Unit>? = null
    var onResult: Function2<PairHandler, PairRequest, Unit>? = null
    var onToggle: Function1<Boolean, Unit>? = null

    // Compares the constructor parameters one by one and returns at the first mismatch.
    // Function-typed fields are compared with the function objects' own equals, so options built
    // with separately created lambdas count as unequal unless those objects define equality
    // otherwise.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionOptions2) return false

        if (agentClient != other.agentClient) return false
        if (protocolDeviceId != other.protocolDeviceId) return false
        if (tempId != other.tempId) return false
        if (openConnectionMode != other.openConnectionMode) return false
        if (priority != other.priority) return false
        if (scheduleStrategy != other.scheduleStrategy) return false
        if (initiateConnectorType != other.initiateConnectorType) return false
        if (connectorType != other.connectorType) return false
        if (sendFunction != other.sendFunction) return false
        if (checkFunction != other.checkFunction) return false
        if (role != other.role) return false
        if (params != other.params) return false
        if (activeTrigger != other.activeTrigger) return false
        if (isIdentifyPCPaired != other.isIdentifyPCPaired) return false
        if (decision != other.decision) return false
        if (kscAlias != other.kscAlias) return false
        if (isSlowGatt != other.isSlowGatt) return false
        if (connecting != other.connecting) return false
        if (autoRetry != other.autoRetry) return false
        if (socketPort != other.socketPort) return false
        if (retryCount != other.retryCount) return false
        return isBleSenselessAdv == other.isBleSenselessAdv
    }

    // Folds the same 22 fields as equals, using the 31-multiplier scheme, so equal options hash
    // alike. Null fields add 0 and Int fields add their value directly; for example, with a
    // running result r, priority 2 gives 31*r + 2.
    override fun hashCode(): Int {
        var result = agentClient.hashCode()
        result = 31 * result + protocolDeviceId.hashCode()
        result = 31 * result + tempId.hashCode()
        result = 31 * result + openConnectionMode.hashCode()
        result = 31 * result + priority
        result = 31 * result + scheduleStrategy.hashCode()
        result = 31 * result + initiateConnectorType.hashCode()
        result = 31 * result + connectorType.hashCode()
        result = 31 * result + sendFunction.hashCode()
        result = 31 * result + checkFunction.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + activeTrigger
        result = 31 * result + isIdentifyPCPaired.hashCode()
        result = 31 * result + (decision?.hashCode() ?: 0)
        result = 31 * result + (kscAlias?.hashCode() ?: 0)
        result = 31 * result + isSlowGatt.hashCode()
        result = 31 * result + connecting.hashCode()
        result = 31 * result + autoRetry.hashCode()
        result = 31 * result + socketPort
        result = 31 * result + retryCount
        result = 31 * result + isBleSenselessAdv.hashCode()
        return result
    }

    // Prints the main constructor fields plus advType, but not the functions, params, connecting,
    // autoRetry or retryCount. The text begins with ConnectionOptions rather than the class name.
    override fun toString(): String {
        return StringBuilder()
            .append("ConnectionOptions(")
            .append("agentClient=")
            .append(agentClient)
            .append(", protocolDeviceId=")
            .append(protocolDeviceId)
            .append(", tempId=")
            .append(tempId)
            .append(", openConnectionMode=")
            .append(openConnectionMode)
            .append(", priority=")
            .append(priority)
            .append(", scheduleStrategy=")
            .append(scheduleStrategy)
            .append(", initiateConnectorType=")
            .append(initiateConnectorType)
            .append(", connectorType=")
            .append(connectorType)
            .append(", role=")
            .append(role)
            .append(", activeTrigger=")
            .append(activeTrigger)
            .append(", isIdentifyPCPaired=")
            .append(isIdentifyPCPaired)
            .append(", decision=")
            .append(decision)
            .append(", kscAlias=")
            .append(kscAlias)
            .append(", isSlowGatt=")
            .append(isSlowGatt)
            .append(", socketPort= ")
            .append(socketPort)
            .append(", advType=")
            .append(advType)
            .append("isBleSenselessAdv=")
            .append(isBleSenselessAdv)
            .append(")")
            .toString()
    }
}
