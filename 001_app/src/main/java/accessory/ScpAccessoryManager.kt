/*
 * Keeps the process-wide registry of SCP accessories and routes their traffic and connection
 * results. The init block subscribes to transport messages and framework accessory events.
 * Insecure-channel accessories are built into AccessoryInfo, stored by id, given a transport
 * session and announced, and their disconnects remove them again. Incoming frame payloads are
 * copied and fanned out to the PayloadReceiver list registered for the accessory id. Connect and
 * disconnect results go through notifyAccessoryResult, which queues an AccessoryResultTask and
 * fires, once, any callbacks that listenScpAccessory cached under matching options, under the same
 * lock the callback cache uses.
 */
package accessory

import android.annotation.SuppressLint
import app.codec.CommonUtils
import app.connection2.PersistentConnectionManager
import app.devicename.SessionChannel
import app.di3.ServiceContainer
import app.framework.TransferPacket
import app.header.ServiceSmartNetworking
import app.psm.ConnectionHandle
import app.psm.ServiceResolver
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import di.definition.DefinitionException
import app.accessory.AccessoryInfo as FrameworkAccessoryInfo
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import networkquality.AccessoryEventDispatcher
import protocol.message.Frame
import nfc5.RemoteResultWrapper
import thread.ThreadManager
import transport2.TransportLimits
import transport2.TransportSender
import util.AddressFormatter

/**
 * As a Kotlin object, its init block runs on first access, so both listeners are registered only
 * once something touches ScpAccessoryManager.
 */
object ScpAccessoryManager {
    private const val LOG_TAG = "SCP-Conn ScpAccessoryManager"

    /** accessoryId->AccessoryInfo **/
    private val accessories = ConcurrentHashMap<Long, AccessoryInfo>()

    /** Told of every connect and disconnect result (AccessoryResultTask). */
    val listeners = java.util.concurrent.CopyOnWriteArraySet<AccessoryListener>()

    /** accessoryId->PayloadReceiver **/
    internal val payloadReceivers = ConcurrentHashMap<Long, CopyOnWriteArrayList<PayloadReceiver>>()

    /** options -> {optionCallback...} **/
    private val optionCallbacks = ConcurrentHashMap<ScpAccessoryOptions, MutableSet<(Result<AccessoryInfo>) -> Unit>>()
    /**
     * Resolved through CommonUtils.lazyInit from the service registry; when the registry has no
     * definition, the resolve block throws DefinitionException instead of leaving a null.
     */
    internal val sessionService: RemoteResultWrapper by CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.resolve(RemoteResultWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
    }

    init {
        // Every callback here only logs, except onMessageReceived, which hands payloads to
        // dispatchPayload.
        val transportListener = object : TransportSender.TransportListener {
            override fun onConnectionStateChanged(sessionChangeData: TransferPacket) {
                DatatransLog.debugWithTag(LOG_TAG, "onConnectionStateChanged: $sessionChangeData")
            }

            @SuppressLint("NewApi")
            override fun onMessageReceived(
                accessoryId: Long,
                sessionId: Long,
                message: Frame?
            ) {
                DatatransLog.debugWithTag(LOG_TAG, "onMessageReceived: accessoryId=$accessoryId, sessionId=$sessionId, message=$message")
                // A null frame is dropped without reaching any receiver.
                if (message != null) {
                    val payloadLength = message.getPayload().length()
                    val payloadBytes = ByteArray(payloadLength)
                    // Copies payloadLength bytes of the payload's backing array, starting at the
                    // frame's offset, into a new array, so receivers get a buffer of their own
                    // rather than the frame's array.
                    System.arraycopy(
                        message.getPayload().array(),
                        message.offset(),
                        payloadBytes,
                        0,
                        payloadLength
                    )
                    dispatchPayload(accessoryId, payloadBytes)
                }
            }

            override fun onMessageLost(
                accessoryId: Long,
                sessionId: Long
            ) {
                DatatransLog.debugWithTag(LOG_TAG, "onMessageLost: accessoryId=$accessoryId, sessionId=$sessionId")
            }

            override fun onSessionSpaceAvailable(accessoryId: Long, sessionId: Long) {
                DatatransLog.debugWithTag(LOG_TAG, "onSessionSpaceAvailable: accessoryId=$accessoryId, sessionId=$sessionId")
            }

            override fun onSessionFlushed(accessoryId: Long, sessionId: Long) {
                DatatransLog.debugWithTag(LOG_TAG, "onSessionFlushed: accessoryId=$accessoryId, sessionId=$sessionId")
            }

        }
        // Subscribes with the same 7L value that configBtInsecureSession later passes to
        // SessionChannel.configure.
        TransportSender.getInstance().listen(7L, transportListener)

        val frameworkListener = object : AccessoryEventDispatcher.AccessoryListener {
            override fun onAccessoryStateChanged(frameworkAccessory: FrameworkAccessoryInfo) {
                DatatransLog.verboseWithTag(LOG_TAG, "onAccessoryConnected, accId=${frameworkAccessory.accessoryId}, " +
                        "address=${AddressFormatter.mask(frameworkAccessory.address)},connectivityFlags=${frameworkAccessory.connectivityFlags}, " +
                        "isInsecureChannel=${frameworkAccessory.isInsecureChannel}, insecureFlag=${frameworkAccessory.insecureFlag}")
                // Only insecure-channel accessories whose connectivity flags are exactly 2 or 64
                // are taken. These are the same two values findAccessory passes to
                // getConnectedAccessories for the two insecure origin types.
                if ((frameworkAccessory.connectivityFlags == 2 &&
                    frameworkAccessory.isInsecureChannel) ||
                    (frameworkAccessory.connectivityFlags == 64 &&
                            frameworkAccessory.isInsecureChannel)) {
                    DatatransLog.verboseWithTag(LOG_TAG, "senseless accessory connected")
                    val connectionType = ServiceSmartNetworking.mapOriginType(frameworkAccessory.connectivityFlags, false)
                    // Kept in the accessories map, so an SCP connect to the address reuses the link
                    // (getConnectedAccessory).
                    val accessory = buildUnknownRoleAccessory(frameworkAccessory, connectionType)
                    // Stored before its session is configured and the result announced, so tasks
                    // started by notifyAccessoryResult can already find it with getAccessory.
                    addAccessory(accessory)
                    configBtInsecureSession(frameworkAccessory)
                    PersistentConnectionManager.addPersistentConnection(frameworkAccessory)
                    // The role that buildAccessory resolved from the framework role decides which
                    // cached option callbacks this result can fire.
                    notifyAccessoryResult(true, accessory, 257)
                } else {
                    DatatransLog.debugWithTag(LOG_TAG, "onAccessoryConnected, but is not an scp accessory")
                }
            }

            @SuppressLint("NewApi")
            override fun onAccessoryDisconnected(errorCode: Int, frameworkAccessory: FrameworkAccessoryInfo) {
                DatatransLog.verboseWithTag(LOG_TAG, "onAccessoryDisconnected accessoryId=${frameworkAccessory.accessoryId}, " +
                        "address=${AddressFormatter.mask(frameworkAccessory.address)}, errorCode=$errorCode")

                // Unlike the connect path, this branch handles any insecure-channel disconnect,
                // whatever its connectivity flags are.
                if (frameworkAccessory.isInsecureChannel) {
                    DatatransLog.verboseWithTag(LOG_TAG, "bt insecure accessory disconnected")
                    val connectionType = ServiceSmartNetworking.mapOriginType(frameworkAccessory.connectivityFlags, false)
                    // When the accessory was never stored, a fresh one is built so listeners still
                    // get a result. unregisterAccessory also drops the id's payload receivers.
                    val accessory = unregisterAccessory(frameworkAccessory.accessoryId)
                        ?: buildUnknownRoleAccessory(frameworkAccessory, connectionType)
                    PersistentConnectionManager.onConnectionLost(frameworkAccessory.accessoryId)
                    notifyAccessoryResult(false, accessory, errorCode)
                } else {
                    DatatransLog.debugWithTag(LOG_TAG, "onAccessoryDisconnected, but is not a bt insecure accessory")
                }
            }

            // Only logs the error code; no result is announced and nothing is stored from here.
            override fun onAccessoryConnected(errorCode: Int, frameworkAccessory: FrameworkAccessoryInfo) {
                DatatransLog.verboseWithTag(LOG_TAG, "onAccessoryError accessoryId=${frameworkAccessory.accessoryId}, " +
                        "address=${AddressFormatter.mask(frameworkAccessory.address)}, errorCode=$errorCode")
            }
        }

        val listeners = AccessoryEventDispatcher.listeners
        if (!listeners.contains(frameworkListener)) {
            listeners.add(frameworkListener)
        }
    }

    /**
     * Opens a session channel for the accessory and registers it with the transport at the lowest
     * priority. It passes the accessory's own connectivity flags, extra size, buffer size and
     * timeout.
     */
    private fun configBtInsecureSession(frameworkAccessory: FrameworkAccessoryInfo) {
        DatatransLog.debugWithTag(LOG_TAG, "configBtInsecureSession, accessoryId=${frameworkAccessory.accessoryId}")
        val channel = SessionChannel.create(frameworkAccessory.accessoryId)
        channel.configure(7L, false)
        val priority = TransportLimits.PRIORITY_LOWEST
        TransportSender.getInstance()
            .configSession(frameworkAccessory.accessoryId, channel.channelId, 4,
                priority, frameworkAccessory.connectivityFlags,
                frameworkAccessory.extraSize, frameworkAccessory.bufferSize, frameworkAccessory.timeout)
    }

    /**
     * Overwrites any accessory already stored under the same id.
     */
    fun addAccessory(accessory: AccessoryInfo) {
        DatatransLog.debugWithTag(LOG_TAG, "addAccessory: $accessory")
        accessories[accessory.accessoryId] = accessory
    }

    /**
     * Null when the id was never stored or has since been unregistered.
     */
    fun getAccessory(accessoryId: Long): AccessoryInfo? = accessories[accessoryId]

    /** A stored accessory of this link type at this address (case ignored), or null. */
    fun getConnectedAccessory(address: String, connectionType: AccessoryStatus): AccessoryInfo? =
        accessories.values.find { address.equals(it.address, true) && it.connectionType == connectionType }

    /**
     * Receivers accumulate per id in a list. Registering the same receiver twice makes it get each
     * payload twice, and unregisterAccessory discards the whole list.
     */
    fun registerPayloadReceiver(accessoryId: Long, payloadReceiver: PayloadReceiver) {
        DatatransLog.debugWithTag(LOG_TAG,  "registerPayloadReceiver accId:$accessoryId")
        payloadReceivers.getOrPut(accessoryId) {
            CopyOnWriteArrayList<PayloadReceiver>()
        }.run {
            add(payloadReceiver)
        }
    }

    /**
     * Receivers are called in registration order on the thread that called dispatchPayload.
     */
    internal fun dispatchPayload(accessoryId: Long, payload: ByteArray) {
        val error = payloadReceivers[accessoryId]?.let { receivers ->
            receivers.forEach { it.onPayloadReceive(payload) }
        }
        // forEach yields Unit whenever a list exists for the id, even an empty one, so this log
        // fires only when no list was ever registered or it was removed.
        if (null == error) {
            DatatransLog.debugWithTag(LOG_TAG,  "dispatchReceivedPayload failed: $accessoryId have no receiver")
        }
    }

    /**
     * Drops both the payload receivers and the stored accessory for the id. Returns the removed
     * accessory, or null if none was stored.
     */
    internal fun unregisterAccessory(accessoryId: Long): AccessoryInfo? {
        payloadReceivers.remove(accessoryId)
        DatatransLog.debugWithTag(LOG_TAG,  "unregisterPayloadReceiver: $accessoryId")
        val result = accessories.remove(accessoryId)
        DatatransLog.debugWithTag(LOG_TAG, "removeAccessory: $result, accessoryId=$accessoryId")
        return result
    }

    /**
     * Cached under CLIENT role with no device type, so the callback fires on the next result for a
     * CLIENT accessory with this address and link type, whatever device type it reports. It then
     * fires once and is dropped.
     */
    fun listenScpAccessory(address: String, type: AccessoryStatus, callback: (Result<AccessoryInfo>) -> Unit) {
        DatatransLog.debugWithTag(LOG_TAG, "listenScpAccessory, address=${AddressFormatter.mask(address)}, connectionType=$type")
        val options = ScpAccessoryOptions(address, null, type, AccessoryRole.CLIENT)
        cacheOptionCallback(options, callback)
    }

    @Synchronized
    private fun cacheOptionCallback(options: ScpAccessoryOptions, callback: (Result<AccessoryInfo>) -> Unit): Boolean {
        optionCallbacks[options]?.let { callbacks ->
            var exist = false
            if (callbacks.isNotEmpty()) {
                DatatransLog.debugWithTag(LOG_TAG, "checkAndCacheOptions, already exist options: $options")
                exist = true
            }
            callbacks.add(callback)
            return exist
        } ?: run {
            // A linked set keeps callbacks in the order added and ignores the same lambda added
            // twice.
            optionCallbacks[options] = Collections.synchronizedSet(linkedSetOf(callback))
            return false
        }
    }

    /**
     * HPM_ORIGIN and BT_ORIGIN are looked up among stored accessories. The two insecure types are
     * read live from the controller's connected list and returned as a newly built info that is
     * not stored, with its role resolved from the framework role. Any other type gives null.
     */
    fun findAccessory(address: String, connectionType: AccessoryStatus): AccessoryInfo? {
        return when (connectionType) {
            AccessoryStatus.HPM_ORIGIN -> {
                accessories.values.find { address.equals(it.address, true) && connectionType == it.connectionType }
            }
            AccessoryStatus.BT_INSECURE_ORIGIN -> {
                val accessoryList = AccessoryController.getInstance().getConnectedAccessories(2)
                accessoryList.find { address.equals(it.address, true) && it.isInsecureChannel}?.run {
                    val result = buildUnknownRoleAccessory(this, connectionType)
                    result
                }
            }
            AccessoryStatus.BT_ORIGIN -> {
                accessories.values.find { address.equals(it.address, true) && connectionType == it.connectionType }
            }
            AccessoryStatus.BTHPM_INSECURE_ORIGIN -> {
                val accList = AccessoryController.getInstance().getConnectedAccessories(64)
                accList.find { address.equals(it.address, true) && it.isInsecureChannel }?.run {
                    val result = buildUnknownRoleAccessory(this, connectionType)
                    result
                }
            }
            else -> null
        }.also {
            DatatransLog.debugWithTag(LOG_TAG, "getAccessoryByAddressAndConnectionType: " +
                    " address=${AddressFormatter.mask(address)}, connectionType=$connectionType, accessory=$it")
        }
    }

    fun buildAccessory(frameworkAccessory: FrameworkAccessoryInfo, connectionType: AccessoryStatus, role: AccessoryRole): AccessoryInfo {
        val accessoryId = frameworkAccessory.accessoryId
        // Address is uppercased, so "aa:bb" is stored as "AA:BB", and the framework insecureFlag
        // becomes deviceType.
        val address = frameworkAccessory.address.uppercase()
        val deviceType = frameworkAccessory.insecureFlag

        var actualRole = role
        // An explicit role is kept. For UNKNOWN, role 2 gives CLIENT, 1 gives SERVER, and any
        // other code leaves it UNKNOWN.
        if (role == AccessoryRole.UNKNOWN) {
            actualRole = when (frameworkAccessory.role) {
                2 -> {
                    AccessoryRole.CLIENT
                }
                1 -> {
                    AccessoryRole.SERVER
                }
                else -> {
                    role
                }
            }
        }
        return AccessoryInfo(accessoryId, address, deviceType, connectionType, actualRole)
    }

    internal fun buildUnknownRoleAccessory(frameworkAccessory: FrameworkAccessoryInfo, connectionType: AccessoryStatus): AccessoryInfo {
        return  buildAccessory(frameworkAccessory, connectionType, AccessoryRole.UNKNOWN)
    }

    /**
     * Acts only on stored accessories of BT_INSECURE_ORIGIN or BLR_ORIGIN. An unknown id does
     * nothing, and other types are only logged.
     */
    fun disconnectAccessory(accessoryId: Long) {
        val accessory = getAccessory(accessoryId)
        accessory?.let {
            if (it.connectionType == AccessoryStatus.BT_INSECURE_ORIGIN ||
                it.connectionType == AccessoryStatus.BLR_ORIGIN) {
                DatatransLog.debugWithTag(
                    LOG_TAG,
                    "disconnect accessory, accessoryId=${accessoryId}, connectionType=${it.connectionType}"
                )
                // Listeners hear of the disconnect only if this call actually removed the
                // accessory from the map.
                unregisterAccessory(accessoryId)?.let { accessory ->
                    notifyAccessoryResult(false, accessory, 257)
                }

                // The role is read from the info fetched before unregistering, which stays usable
                // after its removal from the map.
                if (it.role == AccessoryRole.SERVER) {
                    val connectionHandle: ConnectionHandle by CommonUtils.lazyInit(ServiceResolver)
                    connectionHandle.connectionInfo = null
                    val connectionEngine = connectionHandle.engine
                    connectionEngine?.readByte(accessoryId)
                }
            } else {
                DatatransLog.debugWithTag(LOG_TAG, "accessory is senseless bt or is origin bt server, ignore disconnect")
            }
        }
    }

    /**
     * Synchronized with cacheOptionCallback on this object. The AccessoryResultTask is queued
     * first. Then the option callbacks are taken out and queued too, both on the ThreadManager
     * executor.
     */
    @Synchronized
    @SuppressLint("NewApi")
    fun notifyAccessoryResult(isConnect: Boolean, accessory: AccessoryInfo, errorCode: Int) {
        DatatransLog.verboseWithTag(LOG_TAG, "notifyAccessoryResult: $isConnect, " +
                "accessory=$accessory, errorCode=$errorCode")
        ThreadManager.getInstance().executor.execute(AccessoryResultTask(isConnect, accessory, errorCode))

        // Equality ignores device type and address case. A result for "AA:BB" with deviceType 3
        // therefore takes callbacks cached for "aa:bb" with null, if link type and role match.
        // Removing the set makes each callback one-shot.
        val options = ScpAccessoryOptions(accessory.address, accessory.deviceType, accessory.connectionType, accessory.role)
        val callbacks = optionCallbacks.remove(options)
        callbacks?.let {
            ThreadManager.getInstance().executor.execute(OptionsNotifyTask(it, isConnect, accessory))
        }
    }
}
