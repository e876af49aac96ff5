package app.connection.event

import android.os.Handler
import app.accessory.AccessoryInfo
import app.bluetooth.insecure.BlrAccessory
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.mapping.AppUtils
import app.net.LinkConfig
import app.psm.ServiceResolver
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.ConnectConfig
import device2.ConnectProtocol
import device2.UidType
import networkquality.AccessoryEventDispatcher
import thread.ThreadManager
import util.AddressFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The accessory connections of the transport clients (AccessoryConnector): each client gets one
 * [GenericFwConnection] under its client id, and [connectAccessory] opens the link a client asks
 * for. The links this hub opens are insecure Bluetooth ones: RFCOMM (SPP) to the service record of
 * the uid type, L2CAP (transport type 64) to the PSM in the socket port, and WLAN links (transport
 * type 8), which the connection engine opens and carries. The result reaches the
 * clients as accessory events: attached (114) when the link is up, connected with the error code
 * (111) when it is not.
 */
object ConnectionEventHub {
    private const val TAG = "ConnectionEventHub"

    /** The BLR (insecure L2CAP) transport type, as the connect requests name it. */
    private const val TRANSPORT_BLR = 64

    /** A transport or uid type that this hub cannot open. */
    const val ERROR_NOT_SUPPORTED = -1

    val connections = ConcurrentHashMap<Long, GenericFwConnection>()

    /** Connects run here, off the caller's thread, one at a time. */
    val lazyHandler: Lazy<Handler> = lazy { ThreadManager.getInstance().getHandler("accessory_connect") }

    /**
     * The client id of the client named [pkg], with its connection made on first use. The id is
     * random, non-negative and not yet taken.
     */
    @Synchronized
    fun createClientId(pkg: String, label: String): Long {
        connections.entries.firstOrNull { it.value.packageName == pkg }?.let { return it.key }
        val clientId = generateSequence { UUID.randomUUID().mostSignificantBits and 0x7fffffffL }
            .first { !connections.containsKey(it) }
        connections[clientId] = GenericFwConnection(clientId, pkg, label)
        DatatransLog.debugWithTag(TAG, "createClientId, pkg: $pkg, clientId: $clientId")
        return clientId
    }

    /**
     * Opens the link of [config] for the client: 0 when the connect was started, or
     * [ERROR_NOT_SUPPORTED] for an unknown client or a link this hub cannot open.
     */
    fun connectAccessory(clientId: Long, config: ConnectConfig): Int {
        if (!connections.containsKey(clientId)) {
            DatatransLog.warnWithTag(TAG, "connectAccessory, no connection for clientId: $clientId")
            return ERROR_NOT_SUPPORTED
        }
        val rfcomm = config.transportType == ConnectProtocol.SPP.code &&
            (config.uidType == UidType.INSECURE || config.uidType == UidType.INSECURE_ORIGIN)
        val l2cap = config.transportType == TRANSPORT_BLR
        val wlan = AppUtils.isTargetCode(config.transportType)
        val address = config.peerAddress.uppercase()
        // The L2CAP link takes only its own accessory (BlrAccessory), which gives the PSM.
        val device = (if (l2cap) BlrAccessory(address, 0x40, 0) else AccessoryInfo(address, if (wlan) 0x08 else 0x02, 0)).apply {
            accessoryId = AccessoryController.getInstance().nextAccessoryId()
            // As AccessoryController keys accessories: the transport type in port, the uid type
            // in transportType.
            port = config.transportType
            transportType = config.uidType.value
            isInsecureChannel = true
            // Role 1: the local end is the client, as the transport reads it (TransportProxyImpl.ifNeedChannelCallback).
            role = 1
            protocolDeviceId = config.peerProtocolDeviceId.hexToBytes()
            kscAlias = config.kscAlias.bytesToHex()
            deviceType = config.deviceType
            insecureFlag = config.insecureFlag
            networkQualityType = config.networkQualityType
            socketPort = config.socketPort
            isSupportSigma = config.isSupportSigma
        }
        if (!rfcomm && !l2cap && !wlan) {
            DatatransLog.warnWithTag(TAG, "connectAccessory, link not supported: $config")
            // Answered at once, as a link that failed to open is: connected with the error code (111).
            AccessoryEventDispatcher.dispatchAccessoryEvent(111, ERROR_NOT_SUPPORTED, device)
            return ERROR_NOT_SUPPORTED
        }
        DatatransLog.debugWithTag(
            TAG, "connectAccessory, clientId: $clientId, address: ${AddressFormatter.mask(config.peerAddress)}"
        )
        lazyHandler.value.post {
            // The engine opens the WLAN, RFCOMM and L2CAP links and reports them itself (114 once
            // up, 111 when one does not come up).
            lazy(ServiceResolver).value.engine?.connect(device, LinkConfig.Params())
        }
        return 0
    }
}
