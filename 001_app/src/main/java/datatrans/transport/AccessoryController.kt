package datatrans.transport

import app.accessory.AccessoryInfo
import app.bluetooth.insecure.BlrAccessory
import device2.DeviceInfo2
import device2.DeviceSource
import networkquality.AccessoryEventDispatcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong

/**
 * The transport framework's accessory registry: the framework accessories by id, the ids it hands
 * out, and the packages whose service configuration was registered in this process.
 */
class AccessoryController private constructor() : DeviceSource {

    private val accessories = ConcurrentHashMap<Long, AccessoryInfo>()

    private val lastAccessoryId = AtomicLong(0L)

    private val registeredPackages = CopyOnWriteArraySet<String>()

    /** The heartbeat expiry the connection layer sets through onTimeout. */
    @Volatile
    var expireTime: Long = 0L
        private set

    /** The id of an accessory that has none assigned yet (see ScpServerCallback). */
    val defaultAccessoryId: Long
        get() = DEFAULT_ACCESSORY_ID

    /** Ids start at 1 and only grow, so a given id never names two accessories. */
    fun nextAccessoryId(): Long = lastAccessoryId.incrementAndGet()

    fun findAccessory(accessoryId: Long): AccessoryInfo? = accessories[accessoryId]

    /** A BLR accessory with these connectivity flags, role and socket type at this address. */
    fun findAccessory(connectivityFlags: Int, role: Int, socketType: Int, address: String): BlrAccessory? {
        return accessories.values.filterIsInstance<BlrAccessory>().firstOrNull {
            it.connectivityFlags == connectivityFlags && it.role == role &&
                it.socketType == socketType && it.address.equals(address, true)
        }
    }

    /** Connected accessories whose link has any of the given connectivity flags (0x02, 0x40, ...). */
    fun getConnectedAccessories(connectivityFlags: Int): List<AccessoryInfo> {
        return accessories.values.filter { it.isConnected && (it.connectivityFlags and connectivityFlags) != 0 }
    }

    /**
     * The accessory a connection request names: as in TransportProxyImpl and AccessoryConnector,
     * the request's transport type is held in the accessory's port and its uid type in the
     * accessory's transportType.
     */
    fun getAccessoryInfo(transportType: Int, uid: Int, peerAddress: String?): AccessoryInfo? {
        return accessories.values.firstOrNull {
            it.port == transportType && it.transportType == uid && it.address == peerAddress
        }
    }

    /** Keeps a link that came up, which listeners see as a state change (114). */
    fun addAccessory(accessoryInfo: AccessoryInfo) {
        accessories[accessoryInfo.accessoryId] = accessoryInfo
        AccessoryEventDispatcher.dispatchAccessoryEvent(114, 0, accessoryInfo)
    }

    /** Event 258 drops the accessory, which listeners see as a disconnect (115). */
    fun post(event: Int, accessoryInfo: AccessoryInfo) {
        if (event == EVENT_REMOVE_ACCESSORY) {
            removeAccessory(accessoryInfo.accessoryId)
        }
    }

    /** Drops the accessory and closes its link; listeners see a disconnect (115). */
    fun removeAccessory(accessoryId: Long) {
        accessories.remove(accessoryId)?.let {
            it.isConnected = false
            runCatching { it.socket?.close() }
            AccessoryEventDispatcher.dispatchAccessoryEvent(115, 0, it)
        }
    }

    fun markRegistered(packageName: String) {
        registeredPackages.add(packageName)
    }

    val packageNames: Set<String>
        get() = HashSet(registeredPackages)

    fun isWhitelisted(packageName: String): Boolean = registeredPackages.contains(packageName)

    override fun getDevices(): List<DeviceInfo2> = accessories.values.filter { it.isConnected }

    override fun onTimeout(type: Long) {
        expireTime = type
    }

    companion object {
        const val DEFAULT_ACCESSORY_ID = -1L
        private const val EVENT_REMOVE_ACCESSORY = 258

        private val lazyInstance by lazy { AccessoryController() }

        @JvmStatic
        fun getInstance(): AccessoryController = lazyInstance

        @JvmStatic
        fun getAccessoryInfo(accessoryId: Long): AccessoryInfo? = lazyInstance.findAccessory(accessoryId)
    }
}
