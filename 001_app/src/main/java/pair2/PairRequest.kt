package pair2

import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import connection.AgentClient
import connection.connector.ConnectionMesh
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorType
import p2p.negotiation.P2pNegoParameters

/**
 * As a data class, equals, hashCode and copy use only the constructor properties; the body fields
 * such as cancelled, status and pairStep never take part.
 */
data class PairRequest(
    val remoteDevice: PairDevice,
    val localDevice: DeviceMgrWrapper,
    val initiateConnectorType: ConnectorType,
    var pairConnectorType: ConnectorType = ConnectorType.SPP_INSECURE,
    val role: DeviceRole,
    var skipPair: Boolean = false,
    var initiateConnector: Connector? = null,
    var targetConnector: Connector? = null,
    var connectionMesh: ConnectionMesh? = null,
    val activeTrigger: Int = 1,
    val isIdentifyPCPaired: Boolean = false,
    val decision: P2pNegoParameters? = null,
    val isAutoHandlerPairConflict: Boolean = true,
    var isSupportSigma: Boolean = false,
    // whether the options' connect is under way, and whether a failed initiating link may be retried (autoRetry)
    val connecting: Boolean = false,
    val reducedInterval: Boolean = true,
) {
    /**
     * Volatile so a cancel or finish written on one thread is seen by pairing work running on
     * another without a lock.
     */
    @Volatile internal var cancelled: Boolean = false
    @Volatile internal var finished: Boolean = false
    /**
     * By default, NETWORK_SETUP devices resolve to PIN_AUTH over GATT and every other device
     * resolves to ACCEPT.
     */
    var resultProvider: (suspend (PairDevice) -> PairInitResult) = getDefaultResult()
    var cancelAction: (() -> Unit) = {}
    var resultSupplier: (() -> PairingListener?) = { null }
    var channel: AgentClient? = null
    var status: Byte = 0
    /**
     * Starts at -1. A value of 64 makes isGattToSpp true whatever the connector types are.
     */
    var triggerCode: Int = -1
    @Volatile var pairStep: SharedBytes? = null
    // the shared secret under the names the key-based and account-key steps use
    var sharedSecret: SharedBytes?
        get() = pairStep
        set(value) { pairStep = value }
    var sharedKey: SharedBytes?
        get() = pairStep
        set(value) { pairStep = value }
    var pairMode: Connector2? = null
    var attemptCount: Int = 0
    var authMode: AuthMode = AuthMode.SKIP_AUTHENTICATION
    var authAction: ((PairHandler, PairRequest) -> Unit)? = null
    var pinRequester: (suspend (Int) -> String?)? = null
    var onPinReceived: ((String) -> Unit)? = null
    var confirmAction: (suspend () -> Boolean)? = null
    var passkey: String? = null
    var onConfirmed: ((Boolean) -> Unit)? = null
    // the seeker's device state byte of the initialization packets, and whether the request is an svc pair
    var deviceState: Byte = 0
    var isSvcPair: Boolean = false
    // the connecting and account-key phases read the pair settings as config: the request itself,
    // its pair connector type as type/pairType and skipPair as isSkipped()
    val config: PairRequest get() = this
    var type: ConnectorType
        get() = pairConnectorType
        set(value) { pairConnectorType = value }
    val pairType: ConnectorType get() = pairConnectorType
    fun isSkipped(): Boolean = skipPair
    // like the KSC phase, the account-key phase has nothing to exchange on a GATT-to-SPP request
    fun isAccountKeySkipped(): Boolean = isGattToSpp()

    /**
     * The label depends on pairConnectorType, not on the remote device. Any connector type without
     * a case here gives an empty string.
     */
    val pairDeviceName: String get() = when (pairConnectorType) {
        ConnectorType.GATT -> remoteDevice.brand
        ConnectorType.SPP_INSECURE, ConnectorType.SPP -> remoteDevice.bluetoothMacAddress
        ConnectorType.P2P_TCP -> remoteDevice.model
        else -> ""
    }

    /**
     * Same mapping as getPairDeviceName, but keyed on initiateConnectorType. Both read
     * remoteDevice.
     */
    val initiateDeviceName: String get() = when (initiateConnectorType) {
        ConnectorType.GATT -> remoteDevice.brand
        ConnectorType.SPP_INSECURE, ConnectorType.SPP -> remoteDevice.bluetoothMacAddress
        ConnectorType.P2P_TCP -> remoteDevice.model
        else -> ""
    }

    /**
     * GATT scanner initiating SPP connector to make the SCP, and it may also accept the SPP connection as well
     */
    fun isGattToSpp(): Boolean {
        // GATT scanner initiating SPP connection, that is, SCP is constructed from GATT but over SPP connector
        // the other possibility is that, SPP advertiser accepted the SPP connection made from GATT scanner
        return  initiateConnectorType == ConnectorType.GATT && pairConnectorType == ConnectorType.SPP ||
                triggerCode == 64
    }

    /**
     * Pairing type derived from the pair connector type.
     */
    fun getPairType(): AdvPairType = when (pairConnectorType) {
        ConnectorType.GATT -> AdvPairType.PAIR_TYPE_BLE_IN_PAIR
        ConnectorType.SPP -> AdvPairType.PAIR_TYPE_BR_EDR_IN_PAIR
        ConnectorType.SPP_INSECURE -> AdvPairType.PAIR_TYPE_BT_INSECURE_IN_PAIR
        // P2P is the only connector split by device: a remote PC gets its own pair type.
        ConnectorType.P2P_TCP -> if (remoteDevice.deviceType == DeviceType2.PC) AdvPairType.PAIR_TYPE_P2P_FOR_PC_IN_PAIR else AdvPairType.PAIR_TYPE_P2P_IN_PAIR
        ConnectorType.WLAN_TCP -> AdvPairType.PAIR_TYPE_LAN_IN_PAIR
        ConnectorType.CLOUD -> AdvPairType.PAIR_TYPE_CLOUD_IN_PAIR
        ConnectorType.NETWORK_SETUP -> AdvPairType.PAIR_TYPE_NETWORK_SETUP
        ConnectorType.TV_WLAN_P2P -> AdvPairType.PAIR_TYPE_TV_WLAN_P2P
        else -> AdvPairType.PAIR_TYPE_UNKNOWN_IN_PAIR
    }
}
