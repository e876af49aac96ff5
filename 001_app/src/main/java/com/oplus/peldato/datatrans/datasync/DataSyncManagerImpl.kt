/*
 * Connects per-module data sync traffic to the shared DbrClientManager. Outgoing payloads become a
 * DataSyncMessage, which Gson serializes to JSON and which is sent as bytes to one device.
 * Incoming messages go to the single listener registered for their module number. State listeners
 * are wrapped in DeviceStateObserver objects kept in a map, so the same wrapper can later be
 * detached. Both maps are concurrent and are created lazily.
 */
package com.oplus.peldato.datatrans.datasync

import app.common.AppUtils
import app.util.AnnotationHelper
import com.google.gson.Gson
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbr.DeviceStateObserver
import datasync.DataSyncListener
import datasync.DataSyncMessageHandler
import datasync.DataSyncMessageListener
import datasync.StateListener
import datatrans.logging.DatatransLog
import util.AddressFormatter
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class DataSyncManagerImpl: DataSyncListener {
    /**
     * Shared singleton, so every DataSyncManagerImpl talks to the same client manager.
     */
    private val dbrManager: DbrClientManager
    /**
     * Maps each module number to its listener; registering a module again replaces the earlier
     * listener.
     */
    private val moduleCallbacks: Lazy<ConcurrentHashMap<Int, DataSyncMessageListener>>
    /**
     * Holds each StateListener's wrapper as given to the client manager, kept so removal can pass
     * that same object.
     */
    private val deviceReachableObserversLazy: Lazy<ConcurrentHashMap<StateListener, DeviceStateObserver>>
    private val dbrListener: DataSyncMessageHandler
    private val sendCallback: AnnotationHelper

    init {
        this.dbrManager = DbrClientManager.InstanceHolder.INSTANCE
        this.moduleCallbacks = lazy { ConcurrentHashMap<Int, DataSyncMessageListener>() }
        this.deviceReachableObserversLazy = lazy { ConcurrentHashMap<StateListener, DeviceStateObserver>() }
        this.dbrListener = DataSyncMessageHandler(this)
        this.sendCallback = AnnotationHelper()
    }

    /**
     * Attaches dbrListener, which wraps this instance, to the client manager; constructing the
     * object alone does not register it.
     */
    override fun init() {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "DataSyncManager,init")
        dbrManager.registerEventCallback(dbrListener)
    }

    /**
     * Detaches the listener's wrapper. With device ids it leaves each device's observer
     * collection; with an empty list it leaves the global reachable set. For devices [A, B] where
     * only A has observers, the wrapper is removed from A and B is skipped. An unknown listener is
     * only logged.
     */
    override fun onPeerSessionOpened(
        listener: StateListener,
        devices: List<String>
    ) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "unregisterDeviceReachableObserver, deviceReachableObservers: $deviceReachableObservers")
        if (deviceReachableObservers.containsKey(listener)) {
            val stateObserver = deviceReachableObservers.remove(listener)
            val protocolManager = dbrManager.protocolManager
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "unRegisterDeviceReachableObserver, deviceIds=$devices")
            // containsKey and remove are separate steps, so a concurrent removal can make remove
            // return null here.
            if (stateObserver == null) {
                DatatransLog.errorWithTag("DBR_DbrProtocolManager", "unRegisterDeviceStateObserver, but argument is illegal!")
            } else if (devices.isNotEmpty()) {
                for (deviceId in devices) {
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "unRegisterDeviceReachableObserver, onetId=" + AddressFormatter.format(deviceId))
                    val observers = protocolManager.deviceStateObservers[deviceId]
                    // skips a device that has no observers left
                    if (observers.isNullOrEmpty()) {
                        continue
                    }
                    observers.remove(stateObserver)
                }
            } else if (!protocolManager.deviceReachableObservers.remove(stateObserver)) {
                DatatransLog.errorWithTag("DBR_DbrProtocolManager", "registerDeviceStateObserver, DeviceReachableObserverSet not contain!")
            }
        } else {
            DatatransLog.errorWithTag("DataSyncManagerImpl", "unregisterDeviceReachableObserver, not register!")
        }
    }

    /**
     * A first call creates a wrapper that forwards (deviceId, userState) to
     * listener.onStateChanged and stores it before registering. A repeat call reuses the stored
     * wrapper and registers it again, so one listener never holds two wrappers.
     */
    override fun onPeerSessionClosed(
        listener: StateListener,
        devices: List<String>
    ) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "registerDeviceReachableObserver, deviceReachableObservers: $deviceReachableObservers")
        if (!deviceReachableObservers.containsKey(listener)) {
            val stateObserver = DeviceStateObserver { deviceId, userState ->
                listener.onStateChanged(
                    deviceId, userState
                )
            }
            deviceReachableObservers[listener] = stateObserver
            dbrManager.registerDeviceReachableObserver(stateObserver, devices)
        } else {
            DatatransLog.debugWithTag("DataSyncManagerImpl", "registerDeviceReachableObserver, already register, direct trigger")
            dbrManager.registerDeviceReachableObserver(deviceReachableObservers[listener], devices)
        }
    }

    val deviceReachableObservers: ConcurrentHashMap<StateListener, DeviceStateObserver>
        get() = deviceReachableObserversLazy.value

    /**
     * put returns the replaced listener, which is only logged; the last registration wins.
     */
    override fun onEventDispatched(
        moduleId: Int,
        callback: DataSyncMessageListener
    ) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "registerDbrMsgCallback, module: $moduleId")
        if (moduleCallbacks.value.put(moduleId, callback) != null) {
            DatatransLog.infoWithTag("DataSyncManagerImpl", "registerDbrMsgCallback, overwrite: $moduleId")
        }
    }

    override fun onStatusChanged(moduleId: Int) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "unregisterDbrMsgCallback, moduleId: $moduleId")
        if (moduleCallbacks.value.remove(moduleId) == null) {
            DatatransLog.infoWithTag("DataSyncManagerImpl", "unregisterDbrMsgCallback, no: $moduleId")
        }
    }

    /**
     * Routes by message.module; a message for a module with no listener is logged and dropped.
     */
    fun handleDbrMsgReceived(deviceId: String, message: DataSyncMessage) {
        DatatransLog.verboseMsg("DataSyncManagerImpl", "handleDbrMsgReceived, deviceID: " + AddressFormatter.format(deviceId))
        val callback = moduleCallbacks.value[message.module]
        if (callback == null) {
            DatatransLog.errorWithTag("DataSyncManagerImpl", "handleDbrMsgReceived, no callback: " + message.module)
        } else {
            callback.onMessage(deviceId, message)
        }
    }

    override fun onErrorReported(
        module: Int,
        deviceId: String,
        type: String,
        payload: String
    ) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "sendMessage, to: " + AddressFormatter.format(deviceId) + ", module:" + module + ", type:" + type + " ")
        val header = DataSyncMessage.DataSyncMessageHeader()
        val id = header.id
        val priority = header.priority
        val message =
            DataSyncMessage(priority, module, type, id, payload, false)
        val destIds = Collections.singletonList(deviceId)
        val json = Gson().toJson(message)
        val data = json.toByteArray()
        dbrManager.sendMsg(destIds, data, 81, sendCallback,
            -1)
    }

    /**
     * Same path as onErrorReported, but module and type are fixed at 14003 and "14003", and the
     * last sendMsg argument is 32 instead of -1.
     */
    override fun onPayloadReceived(deviceId: String, payload: String) {
        DatatransLog.debugWithTag("DataSyncManagerImpl", "sendMessage, to: " + AddressFormatter.format(deviceId) + ", module: 14003, type: 14003")
        val header = DataSyncMessage.DataSyncMessageHeader()
        val id = header.id
        val priority = header.priority
        val message = DataSyncMessage(priority, 14003, "14003", id, payload, false)
        val destIds = Collections.singletonList(deviceId)
        val json = Gson().toJson(message)
        val data = json.toByteArray()
        dbrManager.sendMsg(destIds, data, 81, sendCallback,
            32)
    }
}
