package app.accessory

import android.bluetooth.BluetoothSocket
import crypto2.SecretKeyParams
import device2.DeviceInfo2

/**
 * An accessory as the transport framework keeps it: the peer's address, the connectivity flags
 * of its link (0x02 insecure BT, 0x40 BLR, as ServiceSmartNetworking.mapOriginType reads them)
 * and its socket type. The framework fills the rest once the link is up; this is the class behind
 * DeviceInfo2.
 */
open class AccessoryInfo(
    override val address: String,
    var connectivityFlags: Int,
    var socketType: Int,
) : DeviceInfo2 {

    /** The id the framework gives the accessory (the same as [id]); sessions and channels are keyed by it. */
    var accessoryId: Long
        get() = id
        set(value) {
            id = value
        }

    var isInsecureChannel: Boolean = false

    /** Whether the link is dormant, as a device state change (event 109) reports it. */
    var isDormant: Boolean = false

    /** The link's Bluetooth socket once an insecure link is up; closed when the accessory is dropped. */
    var socket: BluetoothSocket? = null

    /** The service an agent-only accessory (device type 11) stands for; its agent is reset when that service is refused. */
    var serviceName: String = ""

    /** The first part of the connection key the socket callbacks join with port and address. */
    var kind: Int = 0

    /** Whether the link's frames carry the extended service header (24 bytes more, TransportLimits.getExtraSize). */
    var extendedHeader: Boolean = false

    /** Largest payload the link takes in one message; ServiceSocketImpl.writeBytes refuses longer ones. */
    var maxMessageLength: Int = 0

    /** The uid type CommonHelper.toConnectorType reads beside transportType (2 = insecure SPP). */
    var protocolType: Int = 0

    /** The same uid type under the name the disconnect paths read it by. */
    var uid: Int
        get() = protocolType
        set(value) {
            protocolType = value
        }

    /** The transport type (1 P2P, 2 Bluetooth, 4 GATT, 8 WLAN) under the name the connect statistics read it by. */
    val connectType: Int
        get() = transportType

    /** The uid type under the name the connect statistics read it by. */
    val uuidType: Int
        get() = protocolType

    /** The display name under the name the statistics read it by. */
    val deviceName: String
        get() = displayName

    /** The display name under the name the network-quality session registration passes it by. */
    val accessoryName: String
        get() = displayName

    /** The link's socket type, as the channel type a transport session is registered with. */
    val channelType: Int
        get() = socketType

    /** The link's bearer (transportType: 1 P2P, 2 Bluetooth, 4 GATT, 8 WLAN) a session is registered with. */
    val bearer: Int
        get() = transportType

    /** The link type (transportType: 1 P2P, 2 Bluetooth, 4 GATT, 8 WLAN) a DataBus session is configured with. */
    val linkType: Int
        get() = transportType

    /** The link's transmission unit: the largest payload it takes in one message (maxMessageLength). */
    val mtu: Int
        get() = maxMessageLength

    /** The device type, which the statistics report as the target's device category. */
    val targetCategory: Int
        get() = deviceType

    /** The account of the peer, as the remote service store records it; 0 when none is known. */
    @JvmField
    var accountId: Long = 0L

    /** When the link came up (ms); the connect statistics key the result times by it. */
    var connectTimestamp: Long = 0L

    /** The key the insecure link's authentication agreed (its BtSecureDecorator's); null until then. */
    var secretKey: SecretKeyParams? = null

    /** The auth version the peer's insecure-link authentication speaks, and the seeker's id it sent. */
    @JvmField
    var insecureBtAuthVersion: Byte = 0
    @JvmField
    var seekerDeviceId: Long = 0L

    /** The RFCOMM link's socket choice: the peer's port and top protocol (10 or 8: the enhanced socket), and its frame protocol. */
    var rfcommPort: Int = 0
    var topProtocol: Byte = 0
    var frameType: Byte = 0

    /** Link limits the transport sender's session is configured with (ScpAccessoryManager). */
    var extraSize: Int = 0
    var bufferSize: Int = 0
    var timeout: Int = 0

    override var protocolDeviceId: ByteArray = ByteArray(0)
    // -1 until the framework assigns an id (ScpServerCallback checks for it).
    override var id: Long = -1L
    override var transportType: Int = 0
    override var deviceType: Int = 0
    override var isSupportSigma: Boolean = false
    override var role: Int = 0
    override var state: Int = 0
    override var isConnected: Boolean = false
    override var displayName: String = ""
    override var flags: Byte = 0
    override var port: Int = 0
    override var owner: Any? = null
    override var socketPort: Int = 0
    override var insecureFlag: Int = 0
    override var networkQualityType: Int = 0
    override var serviceList: ArrayList<*> = ArrayList<Any>()
    override var isTrusted: Boolean = false
    override var version: Int = 0
    override var kscAlias: String = ""
    override var isHidden: Boolean = false

    /** Extra values by index, as the framework stores them; an index never set gives null. */
    val extras: MutableMap<Int, Any?> = HashMap()

    override fun getExtra(index: Int): Any? = extras[index]

    override fun toString(): String =
        "[accessoryId:$id, transportType:$transportType, connectivityFlags:$connectivityFlags, " +
            "socketType:$socketType, state:$state, role:$role]"
}
