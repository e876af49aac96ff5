/*
 * Sends this device's screen, lock, battery and cellular state to connected peers, and folds the
 * screen state that peers report back into one integer setting. After init, system events reach
 * onEventReceive through the scheduler's handlers, and that method pushes a status JSON to each
 * device the repository returns. Data-bus connect callbacks push cellular and status JSON to the
 * single connected device. updateDeviceStatus, clearDeviceStatus and the disconnect callback share
 * deviceStatusMap. Together with init and the connect callback, these are the only writers of the
 * -1, 0 or 1 setting. release undoes the registrations that init made.
 */
package app.clipboard

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2 as DeviceType
import app.di3.ServiceContainer
import app.hex.hexToBytes
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import app.pad.DeviceStatusSyncBean
import connection.disc.ConnectedDeviceDisc
import com.google.gson.JsonObject
import sysevent.SysEvent
import sysevent.SysEventTopic
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import devicestate.DeviceStateService
import di.definition.DefinitionException
import util.AddressFormatter
import hotspot.listener.StateCallback
import lan2.LanServerListener
import connection.scp.DeviceInfo2 as DeviceLink
import settings.IntSettingWriter
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements both listener interfaces so that init can hand this same object to the data-bus
 * router and to forwardEvent.
 */
class DeviceStatusSyncImpl : DeviceStatusSync, LanServerListener,
    DataSyncMessageListener {
    /**
     * The scheduler receives onEventReceive as its callback, so every subscribed topic ends up in
     * that method.
     */
    private val mScheduler =
        DeviceStatusSyncScheduler(::onEventReceive)
    /**
     * Each lazy dependency is resolved from the service registry on its first .value access. It
     * throws DefinitionException at that point if the registry returns null, so a missing binding
     * fails at first use rather than at construction.
     */
    private val messageSender = lazy {
        ServiceContainer.scope.registry.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }
    private val deviceManager = lazy {
        ServiceContainer.scope.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
    private val deviceRepository = ConnectedDeviceDisc.getInstance()
    /**
     * Holds the last status bean reported for each device id. ConcurrentHashMap lets
     * updateDeviceStatus iterate while callbacks remove entries, without
     * ConcurrentModificationException. The map becoming empty is what triggers writing -1 to the
     * setting.
     */
    private val deviceStatusMap = ConcurrentHashMap<String, DeviceStatusSyncBean>()
    private val dataBusHolder = lazy {
        ServiceContainer.scope.registry.resolve(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DataBusRouterWrapper::class.java.name)
    }
    private val stateNotifier = lazy {
        ServiceContainer.scope.registry.resolve(IntSettingWriter::class.java)
            ?: throw DefinitionException("can not resolve class: " + IntSettingWriter::class.java.name)
    }
    private val eventBus = lazy {
        ServiceContainer.scope.registry.resolve(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }

    /**
     * Every topic first resends the full status JSON to all repository devices. The two cellular
     * topics also push the cellular flag to the computer devices, so a cellular change sends both
     * kinds of message.
     */
    private fun onEventReceive(topic: SysEventTopic) {
        syncDeviceStatus(null)
        when (topic) {
            SysEventTopic.CellularNetworkOn -> {
                syncComputersCellularStatus(true)
            }
            SysEventTopic.CellularNetworkOff -> {
                syncComputersCellularStatus(false)
            }
            else -> {}
        }
    }

    /**
     * Registers one SyncMessageHandler per scheduler topic and adds this object as a route only
     * when the router is non-null. It then resets the setting to -1, the same value written when
     * deviceStatusMap empties, and passes this object to forwardEvent with 15003, the module
     * number that onMessage acts on.
     */
    override fun init() {
        mScheduler.topics.forEach { key ->
            mScheduler.subscriptionRegistry.value.register(key, SyncMessageHandler(mScheduler, key))
        }
        dataBusHolder.value.router?.addRoute(this)
        stateNotifier.value.setIntSetting(-1)
        messageSender.value.forwardEvent(
            15003,
            this
        )
    }

    /**
     * Unregisters every scheduler topic and removes the data-bus route, but leaves both the
     * setting and deviceStatusMap unchanged.
     */
    override fun release() {
        mScheduler.topics.forEach { key ->
            mScheduler.subscriptionRegistry.value.unregister(key)
        }
        dataBusHolder.value.router?.removeRoute(this)
    }

    /**
     * An id that is not in the map changes nothing there. The setting becomes -1 only if the map
     * is empty afterwards; otherwise it keeps its last value and the remaining devices are not
     * re-evaluated.
     */
    override fun clearDeviceStatus(deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "clearDeviceStatus ${AddressFormatter.mask(deviceId)}")
        deviceStatusMap.remove(deviceId)
        if (deviceStatusMap.isEmpty()) {
            stateNotifier.value.setIntSetting(-1)
        }
    }

    override fun updateDeviceStatus(deviceId: String, bean: DeviceStatusSyncBean) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "updateDeviceStatus ${AddressFormatter.mask(deviceId)}  ,$bean")
        // An empty id is logged but is neither stored nor used to change the setting.
        if (deviceId.isEmpty()) return
        deviceStatusMap[deviceId] = bean
        // The flag is recomputed over all stored beans, not just the new one. Example: A has
        // screen on and locked, and B has screen on with no lock key. A fails the lock test, while
        // B passes because a missing value is not true, so the setting becomes 1. Values are
        // compared with Boolean true, so a missing or non-Boolean value counts as off for the
        // screen and as unlocked for the lock.
        var isDeviceScreenOn = false
        if (deviceStatusMap.isNotEmpty()) {
            deviceStatusMap.forEach { (key, deviceStatusBean) ->
                if (deviceStatusBean.additionalProperties["device_screen_status"] == true &&
                    deviceStatusBean.additionalProperties["device_screen_locked_status"] != true
                ) {
                    // 只要有一个端上的pad亮屏且未锁屏即算为true
                    isDeviceScreenOn = true
                }
            }
        }
        ConnectionLog.logConnectionInfoWithTag(TAG, "updateDeviceScreenState: isScreenOn = $isDeviceScreenOn")
        stateNotifier.value.setIntSetting(if (isDeviceScreenOn) 1 else 0)
    }

    /**
     * A null or empty id sends to each device from getDevicesById(emptySet()); any other id sends
     * only to that id. Both branches build the same JSON: device_screen_status,
     * device_screen_locked_status, and a nested batteryInfo object holding batteryLevel and
     * batteryCharging. It is sent through forwardError with 15001 as both the int and the string
     * argument.
     */
    private fun syncDeviceStatus(deviceDvd: String?) {
        ConnectionLog.logConnectionVerboseWithTag(TAG, "syncDeviceStatus")
        if (deviceDvd.isNullOrEmpty()) {
            deviceRepository.getDevicesById(emptySet()).forEach {
                val deviceStatusJson = JsonObject().apply {
                    // Each delegate resolves DeviceStateService on its first read and throws
                    // DefinitionException if that service is not registered, which also stops the
                    // loop for any remaining devices.
                    val screenService: DeviceStateService by lazy {
                        ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                            ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                    }
                    val lockStateService: DeviceStateService by lazy {
                        ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                            ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                    }
                    val batteryLevelService: DeviceStateService by lazy {
                        ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                            ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                    }
                    val chargeStatusService: DeviceStateService by lazy {
                        ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                            ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                    }
                    addProperty(
                        "device_screen_status",
                        screenService.isScreenOn()
                    )
                    // When stateProvider is null, the lock flag defaults to false and both battery
                    // fields default to 0.
                    addProperty(
                        "device_screen_locked_status",
                        lockStateService.stateProvider?.isScreenLocked() ?: false
                    )
                    // 增加电量和充电状态
                    val batteryRet = JsonObject().apply {
                        addProperty(
                            "batteryLevel",
                            batteryLevelService.stateProvider?.getBatteryLevel() ?: 0
                        )
                        addProperty(
                            "batteryCharging",
                            chargeStatusService.stateProvider?.getChargeStatus() ?: 0
                        )
                    }
                    add(
                        "batteryInfo",
                        batteryRet
                    )
                }
                ConnectionLog.logConnectionInfoWithTag(TAG, "syncDeviceStatus json $deviceStatusJson ")
                messageSender.value.forwardError(
                    15001, it.dvd, "15001",
                    deviceStatusJson.toString()
                )
            }
        } else {
            // Builds the same payload as the loop above, but only once, for the given id.
            val deviceStatusJson = JsonObject().apply {
                val screenService: DeviceStateService by lazy {
                    ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                }
                val lockStateService: DeviceStateService by lazy {
                    ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                }
                val batteryLevelService: DeviceStateService by lazy {
                    ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                }
                val chargeStatusService: DeviceStateService by lazy {
                    ServiceContainer.scope.registry.resolve(DeviceStateService::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceStateService::class.java.name)
                }
                addProperty(
                    "device_screen_status",
                    screenService.isScreenOn()
                )
                addProperty(
                    "device_screen_locked_status",
                    lockStateService.stateProvider?.isScreenLocked() ?: false
                )
                // 增加电量和充电状态
                val batteryRet = JsonObject().apply {
                    addProperty(
                        "batteryLevel",
                        batteryLevelService.stateProvider?.getBatteryLevel() ?: 0
                    )
                    addProperty(
                        "batteryCharging",
                        chargeStatusService.stateProvider?.getChargeStatus() ?: 0
                    )
                }
                add(
                    "batteryInfo",
                    batteryRet
                )
            }
            ConnectionLog.logConnectionInfoWithTag(TAG, "syncDeviceStatus json $deviceStatusJson")
            messageSender.value.forwardError(
                15001, deviceDvd, "15001",
                deviceStatusJson.toString()
            )
        }
    }

    /**
     * Targets only devices of the two listed types. Each one goes through
     * syncCellularNetworkStatus, which may turn true into false for that device.
     */
    private fun syncComputersCellularStatus(isCellularNetworkOn: Boolean) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onEventReceive, syncCellularNetworkStatus: $isCellularNetworkOn")
        // 同步到所有已连接的电脑端
        deviceRepository.getDevicesById(setOf(DeviceType.MACBOOK,
            DeviceType.IMAC)).forEach {
            syncCellularNetworkStatus(it.dvd, isCellularNetworkOn)
        }
    }

    /**
     * Example: the flag is true, but the device's linkType is not CLOUD, or the device is not
     * found so linkType is null; in both cases false is sent. A false input is always sent as
     * false. The result goes out through forwardError with 15004.
     */
    private fun syncCellularNetworkStatus(dvd: String, isCellularNetworkOn: Boolean) {
        val deviceStatusJson = JsonObject()
        val device = deviceRepository.findDevice(dvd)
        val linkType = device?.linkType
        var ret = isCellularNetworkOn
        if (linkType != DeviceLink.LinkType.CLOUD && ret) {
            ConnectionLog.logConnectionWarningWithTag(
                TAG, "syncCellularNetworkStatus modified from true to false, current linkType:$linkType"
            )
            ret = false
        }
        deviceStatusJson.addProperty(
            "device_cellular_status", ret)
        ConnectionLog.logConnectionWarningWithTag(
            TAG, "syncCellularNetworkStatus" +
                ", json:$deviceStatusJson" + ", dvd:${AddressFormatter.mask(dvd)}, linkType:$linkType, status: $ret"
        )
        messageSender.value.forwardError(
            15004, dvd,
            "15004", deviceStatusJson.toString()
        )
    }

    /**
     * Returns true when deviceManager lists an entry with this id whose type is one of the three
     * listed types. getOrThrow rethrows if the device list result is a failure, and the exception
     * propagates into onEventCode or onErrorCode.
     */
    private fun hasDisconnectedComputer(deviceId: String): Boolean {
        val list = deviceManager.value.getDevices().getOrThrow().filter { it.dvd == deviceId }
        val ret = list.filter {
            (it.deviceType == DeviceType.MACBOOK) ||
                    (it.deviceType == DeviceType.IMAC) ||
                    (it.deviceType == DeviceType.PC)
        }
        ConnectionLog.logConnectionInfoWithTag(TAG, "handleDeviceDisConnected $ret")
        return !ret.isNullOrEmpty()
    }

    /**
     * The payload's toString is used as the peer name. Only module 15003 is acted on; other
     * modules are just logged. The id goes through hexToBytes, so it must be a hex string. The
     * result is reported as a RemotePeerInfo event through onError.
     */
    override fun onMessage(deviceId: String, message: DataSyncMessage) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onMessageReceived deviceId=${deviceId.maskIdentifier()} message.moduleId=${message.module}")
        val peerName = message.payload.toString()
        if (message.module == 15003) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "onMessageReceived peerName=$peerName")
            val data = Bundle().apply {
                putByteArray("remote_device_id", deviceId.hexToBytes())
                putString("remote_device_name", peerName)
            }
            eventBus.value.onError(SysEvent(SysEventTopic.RemotePeerInfo, data))
        }
    }

    override fun onEventCode(eventCode: Int, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onDataBusConnected $deviceId")
        ConnectionLog.logConnectionInfoWithTag(TAG, "handleDeviceConnected:$eventCode")
        // Code 32 qualifies any device, while other codes qualify only if hasDisconnectedComputer
        // matches. Because of short-circuiting, that lookup runs only for codes other than 32.
        if (eventCode == 32 || hasDisconnectedComputer(deviceId)) {
            // Resolved lazily, so a missing Context binding throws DefinitionException at the
            // getSystemService call.
            val context: Context by lazy {
                ServiceContainer.scope.registry.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetwork
            val capabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)
            // Cellular counts as on only when the active network has cellular transport and no
            // Wi-Fi transport. A missing manager, no active network or null capabilities all give
            // false.
            val isCellularNetworkOn =
                capabilities?.let {
                    return@let it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            && !it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                } ?: false
            // Sends the cellular status, then the full status JSON to this one device, then writes
            // 1 to the setting without consulting deviceStatusMap.
            syncCellularNetworkStatus(deviceId, isCellularNetworkOn)
            syncDeviceStatus(deviceId)
            stateNotifier.value.setIntSetting(1)
        }
    }

    override fun onErrorCode(errorCode: Int, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onDataBusDisconnected $deviceId")
        // Uses the same qualifying test as onEventCode. Only when it passes is the stored status
        // dropped, and, as in clearDeviceStatus, -1 is written once the map is empty.
        if (errorCode == 32 || hasDisconnectedComputer(deviceId)) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "handleDeviceDisConnected ${AddressFormatter.mask(deviceId)}")
            deviceStatusMap.remove(deviceId)
            if (deviceStatusMap.isEmpty()) {
                stateNotifier.value.setIntSetting(-1)
            }
        }
    }

    /**
     * Only logs; a server message changes no state here.
     */
    override fun onServerMessage(message: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onDataBusUnavailable")
    }

    companion object {
        private const val TAG = "DeviceStatusSyncImpl"
    }
}
