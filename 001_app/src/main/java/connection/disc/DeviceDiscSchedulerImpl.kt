/*
 * Tracks remote display devices in two concurrent maps and merges discovery, connection and
 * account events into them. One map holds connected devices keyed by protocol device id (dvd); the
 * other is a temporary map of devices seen only by discovery, keyed by dvd or tempId. Provider
 * events reach the handler installed by clear(), and updateDevice() feeds connection changes.
 * CONNECTED and DISCONNECTED go through the synchronized updateConnectionChanged2; DISCOVERED and
 * LOST update a matching connected entry or the temporary map. Changes go to messageSender as
 * lists, usually with the pre-change entry first and the updated device last. Provider and
 * connection events also reach subscribers whose scope matches; addCallback must run before events
 * arrive, or changes are only logged.
 */
package connection.disc

import account2.AccountInfo as AccountService
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.codec.CommonUtils
import app.common.CommonHelper
import app.connection4.AccountInfo
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.contract.AdvertiseConverter
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.ConnectionEventListener
import connection.connector.ConnectorType
import connection.processor.ActiveUtils
import device2.DeviceInfo2
import di.definition.DefinitionException
import encoding.ByteCodec
import encoding.Encoding
import sysevent.SysEventTopic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import discovery.usecase.DeviceDiscoveryFinder
import pair2.PairDevice
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import util.AddressFormatter
import settings.StringSettingWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Map reads and writes are concurrent everywhere, but updateConnectionChanged2 is synchronized on
 * this instance, so two connection updates never interleave their lookup, mutation and insert for
 * the same dvd.
 */
class DeviceDiscSchedulerImpl : ConnectedDeviceDisc {

    /** Whether this device is a pad, read by [DeviceConnectionChangedJob]. */
    internal fun isEnabled(): Boolean = isEnabled(this)

    companion object {
        private const val TAG = "DeviceDiscSchedulerImpl"

        // Reads the pad feature flag from the settings reader; a missing value counts as false, so
        // an absent setting reads as not a pad.
        private fun isEnabled(scheduler: DeviceDiscSchedulerImpl): Boolean {
            return scheduler.settingsLazy.value.getPadDeviceFeature().getOrNull() ?: false
        }

        // Decodes protocolDeviceId into an rdi and asks DisplayDeviceMapper whether it identifies
        // device. A ServiceException from decoding is logged and treated as no match, so the
        // caller's firstOrNull search moves on to the next entry instead of failing.
        private fun isSnapshotMatch(
            device: DisplayDevice,
            protocolDeviceId: String
        ): Boolean {
            return try {
                val rdi = AdvertiseConverter.parseDeviceId(protocolDeviceId)
                DisplayDeviceMapper.matchesRdi(rdi, device)
            } catch (error: ServiceException) {
                ConnectionLog.logConnectionAlert(
                    TAG,
                    "checkDeviceInfoSnapshot device[${AddressFormatter.mask(device.tempId)}]," +
                            " error:${error}."
                )
                false
            }
        }
    }

    /**
     * Each Lazy here resolves its service from the ServiceContainer registry on first access and
     * throws DefinitionException when nothing is registered. A missing binding therefore fails
     * only at the first call that needs that service, not at construction.
     */
    private val accountInfoLazy: Lazy<AccountService> = CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.get(AccountService::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountService::class.java.name)
    }
    internal val deviceRepositoryLazy: Lazy<StringSettingWriter> = CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.get(StringSettingWriter::class.java)
            ?: throw DefinitionException("can not resolve class: " + StringSettingWriter::class.java.name)
    }
    private val settingsLazy: Lazy<DeviceFeatureReader> = CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.get(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }
    private val accountStatusLazy: Lazy<SystemSettingsReader> = CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.get(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    /**
     * Held separately because updateInfoBySnapshot reads its discoveryManager and hands it to the
     * filter and mapper; it is also the third entry in discCallbacks.
     */
    private val snapshotProvider = SenselessDeviceDisc()

    /*
     * device disc callbacks
     */
    private val discCallbacks =
        listOf(ConnectedDeviceDisc2(), InternalDeviceDiscovery(), snapshotProvider)

    // 订阅的事件
    // 使用 ConcurrentHashMap 保证线程安全的并发读写
    private val subscribers = ConcurrentHashMap<String, DeviceListener>()

    // 使用 ConcurrentHashMap 保证线程安全的并发读写
    private val connectedDevices = ConcurrentHashMap<String, DisplayDevice>()
    /**
     * Keyed by dvd when it is non-empty, else by tempId. Entries are added by discovery and
     * removed when the device connects, is lost, or is merged into a connected entry.
     */
    private val discoveredDevices = ConcurrentHashMap<String, DisplayDevice>()

    // 设备连接状态变更监听
    private val channelCallbacks = CopyOnWriteArrayList<ConnectionEventListener>()

    // 本端账号、远端账号及远端名称变化监听
    private val discLifecycle = DeviceDiscScheduler2(
        onLocalAccountChanged = { isLogin ->
            // 1. 系统用户，不处理登录/登出本端账号
            if (accountStatusLazy.value.isSystemUser()) {
                return@DeviceDiscScheduler2
            }
            // 2. 刷新设备账号状态
            for (device in connectedDevices.values) {
                updateLocalAccountChanged(isLogin, device)
            }
            for (device in discoveredDevices.values) {
                updateLocalAccountChanged(isLogin, device)
            }
            ConnectionLog.logConnectionWarning(
                TAG,
                "LOCAL_ACCOUNT_CHANGED: connectedDeviceList is $connectedDevices discoveredDeviceTempMap is $discoveredDevices"
            )
        },
        onPeerAccountChanged = { extraData ->
            // 1. 系统用户，不处理登录/登出远端账号
            if (accountStatusLazy.value.isSystemUser()) {
                return@DeviceDiscScheduler2
            }
            // 2. 处理远端账户变化
            subaccountAdvertisementReceived(extraData)
        },
        onPeerNameChanged = { extraData ->
            if (extraData is Bundle) {
                val remoteDeviceId = extraData.getByteArray("remote_device_id")
                if (remoteDeviceId == null) {
                    ConnectionLog.logConnectionWarning(
                        TAG,
                        "handlePeerNameChanged: KEY_REMOTE_DEVICE_ID is null."
                    )
                    return@DeviceDiscScheduler2
                }
                val remoteDeviceName = extraData.getString("remote_device_name")
                if (remoteDeviceName == null) {
                    ConnectionLog.logConnectionWarning(
                        TAG,
                        "handlePeerNameChanged: KEY_REMOTE_DEVICE_NAME is null."
                    )
                    return@DeviceDiscScheduler2
                }
                val connectedDevice = connectedDevices.values.firstOrNull {
                    it.dvd == remoteDeviceId.bytesToHex()
                }
                if (connectedDevice == null) {
                    ConnectionLog.logConnectionWarning(
                        TAG,
                        "handlePeerNameChanged: not found connected device."
                    )
                    return@DeviceDiscScheduler2
                } else {
                    // The first list element is produced before displayName changes, so receivers
                    // get the prior entry followed by the renamed device.
                    val changedDevices = mutableListOf(DisplayDeviceMapper.withUsedLocalIp(connectedDevice, null))
                    connectedDevice.displayName = remoteDeviceName
                    changedDevices.add(connectedDevice)
                    messageSender(changedDevices)
                    ConnectionLog.logConnectionAlert(
                        TAG,
                        "PEER_NAME_CHANGED, changedDevices:$changedDevices."
                    )
                }
            } else {
                ConnectionLog.logConnectionInfo(TAG, "handlePeerNameChanged: not bundle data.")
                return@DeviceDiscScheduler2
            }
        }
    )

    /**
     * Given to every provider in clear(). Each channel event is forwarded synchronously to all
     * listeners added by setListener, in registration order, on the caller's thread.
     */
    private val aggregateCallback = object : ConnectionEventListener {
        override fun onConnectionOpened(
            device: DeviceInfo2,
            channel: PairDevice,
            isDuplicate: Boolean
        ) {
            channelCallbacks.forEach {
                it.onConnectionOpened(device, channel, isDuplicate)
            }
        }

        override fun onConnectionClosed(device: DeviceInfo2, channel: PairDevice) {
            channelCallbacks.forEach {
                it.onConnectionClosed(device, channel)
            }
        }

        override fun onConnectionError(device: DeviceInfo2, channel: PairDevice, reason: Int) {
            channelCallbacks.forEach {
                it.onConnectionError(device, channel, reason)
            }
        }

        override fun onConnectionStateChanged(
            device: DeviceInfo2,
            channel: PairDevice,
            state: Int
        ) {
            channelCallbacks.forEach {
                it.onConnectionStateChanged(device, channel, state)
            }
        }
    }

    /**
     * Registers or replaces the subscriber for id; listener.scope decides which events
     * notifySubscribers delivers to it.
     */
    override fun addAgent(id: String, listener: DeviceListener) {
        ConnectionLog.logConnectionWarning(
            TAG,
            "subscribeDeviceChange, add $id, callback type:${listener.scope}"
        )
        subscribers[id] = listener
    }

    /**
     * Removes a subscriber, not a device; an unknown id only logs a null scope.
     */
    override fun removeDevice(id: String) {
        val removed = subscribers.remove(id)
        ConnectionLog.logConnectionWarning(
            TAG,
            "unsubscribeDeviceChange, remove $id," +
                    " callback type:${removed?.scope}"
        )
    }

    /**
     * Looks only in connectedDevices by dvd, so a device known only from the temporary map returns
     * null.
     */
    override fun findDevice(disId: String): DisplayDevice? {
        return connectedDevices[disId]
    }

    /**
     * Temporary-map devices come first, then connected-map entries in DISCOVERED or CONNECTED
     * state; DISCONNECTED and LOST entries are left out.
     */
    override fun getDevices(): ArrayList<DisplayDevice> {
        val availableDevices = ArrayList<DisplayDevice>()
        for (device in connectedDevices.values) {
            if (device.deviceState == DeviceConnectionState.DISCOVERED ||
                device.deviceState == DeviceConnectionState.CONNECTED
            ) {
                availableDevices.add(device)
            }
        }
        val result = ArrayList(discoveredDevices.values + availableDevices)
        ConnectionLog.logConnectionInfo(TAG, "getAvailableDevices: $result.")
        return result
    }

    /**
     * Returns only CONNECTED entries. An empty set, or one containing ALL, accepts every type; for
     * example {MACBOOK} keeps only connected MACBOOK devices.
     */
    override fun getDevicesById(deviceTypes: Set<DeviceType2>): ArrayList<DisplayDevice> {
        val result = ArrayList<DisplayDevice>()
        for (device in connectedDevices.values) {
            if (DeviceConnectionState.CONNECTED != device.deviceState) {
                continue
            }
            if (deviceTypes.isNotEmpty()) {
                if (!deviceTypes.contains(DeviceType2.ALL)) {
                    if (!deviceTypes.contains(device.deviceType)) {
                        continue
                    }
                }
            }
            result.add(device)
        }
        return result
    }

    /**
     * Duplicates are found with contains, which uses equals, and rejected with an error log, so
     * registering the same listener twice does not double its events.
     */
    override fun setListener(callback: ConnectionEventListener) {
        if (channelCallbacks.contains(callback)) {
            ConnectionLog.logConnectionError(
                TAG,
                "registerDeviceChannelCallback,already contain!"
            )
            return
        }
        channelCallbacks.add(callback)
        ConnectionLog.logConnectionInfo(
            TAG,
            "registerDeviceChannelCallback,callbacks size: ${channelCallbacks.size}"
        )
    }

    /**
     * Unlike getDevicesById, connection state is not checked here. An empty set matches nothing
     * because the type must be listed or ALL present; devices with an empty displayName are
     * skipped.
     */
    override fun filterDevices(capabilities: Set<DeviceType2?>): ArrayList<DisplayDevice> {
        val result = ArrayList<DisplayDevice>()
        for (device in connectedDevices.values) {
            if (!capabilities.contains(DeviceType2.ALL) &&
                !capabilities.contains(device.deviceType)
            ) {
                continue
            }
            if (device.displayName.length > 0) {
                result.add(device)
            }
        }
        return result
    }

    /**
     * Gives each provider a state handler through removeListener and aggregateCallback through
     * addListener, then subscribes discLifecycle to the login, logout, peer-account and peer-info
     * topics.
     */
    override fun clear() {
        ConnectionLog.logConnectionWarning(TAG, "DeviceDiscScheduler schedule")
        for (discProvider in discCallbacks) {
            discProvider.removeListener { scope, device, state ->
                ConnectionLog.logConnectionWarning(
                    TAG,
                    "handleDeviceDiscCallback, displayDevice=" + device
                )
                // CONNECTED and DISCONNECTED replace notifyDevice with the result of
                // updateConnectionChanged2, which is null when the change is ignored. DISCOVERED
                // and LOST keep the incoming device for notification.
                var notifyDevice: DisplayDevice? = device
                when (state) {
                    DeviceConnectionState.CONNECTED -> {
                        notifyDevice = updateConnectionChanged2(device, state, null)
                    }

                    DeviceConnectionState.DISCONNECTED -> {
                        notifyDevice = updateConnectionChanged2(device, state, null)
                    }

                    DeviceConnectionState.DISCOVERED -> {
                        ConnectionLog.logConnectionWarning(
                            TAG,
                            "updateDeviceFound, device=" + device
                        )
                        // Devices other than IMAC and MACBOOK may also match by BLE id or by
                        // account. For IMAC and MACBOOK, only tempId, dvd or a parsed-id match
                        // count.
                        val sources = if (
                            DeviceType2.IMAC != device.deviceType &&
                            DeviceType2.MACBOOK != device.deviceType
                        ) {
                            // Checks run in order: same tempId, then equal dvd (only when the new
                            // dvd is non-empty, so two empty ids never match), then equal non-null
                            // BLE id, then a parsed-id comparison against item.dvd.
                            connectedDevices.values.firstOrNull { item ->
                                if (item.tempId == device.tempId) {
                                    return@firstOrNull true
                                }
                                val isPreviouslyAvailable =
                                    (device.dvd.isNotEmpty() && item.dvd == device.dvd) ||
                                            (device.getBleId() != null && item.getBleId() == device.getBleId()) ||
                                            isSnapshotMatch(device, item.dvd)
                                if (isPreviouslyAvailable) {
                                    return@firstOrNull true
                                }
                                val newAccount = device.accountInfo
                                val lastAccount = item.accountInfo
                                // For example, an item whose dvd starts with the hex byte 0x3C
                                // matches when newAccount.senselessDeviceId has byte value 0x3C,
                                // the device types are equal and both account digests hold the
                                // same bytes. getOrElse yields 0 if the decoded dvd is empty.
                                val isSameAccountPreviouslyAvailable =
                                    item.dvd.isNotEmpty() && lastAccount != null &&
                                            newAccount != null &&
                                            (item.dvd.hexToBytes()
                                                .getOrElse(0) { 0 } == newAccount.senselessDeviceId.getByteValue())
                                            && item.deviceType == device.deviceType &&
                                            lastAccount.accountDigest.bytes.contentEquals(newAccount.accountDigest.bytes)
                                if (isSameAccountPreviouslyAvailable) {
                                    ConnectionLog.logConnectionWarning(
                                        TAG,
                                        "same cutDvd and same accountHash"
                                    )
                                    return@firstOrNull true
                                }
                                return@firstOrNull false
                            }
                        } else {
                            connectedDevices.values.firstOrNull { item ->
                                if (item.tempId == device.tempId) {
                                    return@firstOrNull true
                                }
                                // Here && binds tighter than ||, so a snapshot match alone is
                                // enough, even when device.dvd is empty.
                                val isPreviouslyAvailable =
                                    device.dvd.isNotEmpty() &&
                                            item.dvd == device.dvd || isSnapshotMatch(
                                        device,
                                        item.dvd
                                    )
                                if (isPreviouslyAvailable) {
                                    return@firstOrNull true
                                }
                                return@firstOrNull false
                            }
                        }
                        ConnectionLog.logConnectionWarning(
                            TAG,
                            "updateDeviceFound, filter device=$sources"
                        )
                        if (sources != null) { // 在设备已连接的设备列表中, 更新设备属性（如广播包、名称等）
                            // Scan results are merged only when neither the incoming device nor
                            // the stored entry is CONNECTED; a connected entry keeps its live-link
                            // data.
                            if (device.deviceState != DeviceConnectionState.CONNECTED &&
                                sources.deviceState != DeviceConnectionState.CONNECTED
                            ) {
                                // 移除临时发现列表中的旧设备
                                val updateMap =
                                    discoveredDevices.entries.asSequence()
                                        .filter { it.key == device.tempId || it.value.tempId == device.tempId }
                                        .map { it.key }
                                        .toList()
                                for (key in updateMap) {
                                    val nearbyDevice = discoveredDevices.remove(key)
                                    if (nearbyDevice == null) {
                                        continue
                                    }
                                    ConnectionLog.logConnectionInfo(
                                        TAG,
                                        "removeOldDeviceFromDiscoveredDeviceTempMap, device($device)"
                                    )
                                }
                                // Produced before any field below changes, so a sent message has
                                // the prior entry first and the updated one last.
                                val changedDevices = mutableListOf(DisplayDeviceMapper.withUsedLocalIp(sources, null))
                                // Only changes to tempId, switch, state, account state, name or
                                // modelId set this flag. protocolVersion, discoveryStrategy,
                                // isPinned and ability are copied without sending a message.
                                var isNeedUpdate = false
                                if (sources.tempId != device.tempId) {
                                    isNeedUpdate = true
                                    sources.tempId = device.tempId
                                }
                                val accountInfo = device.accountInfo
                                // With account info, the switch is updated when its byte differs
                                // and the info is stored. Without it, the switch resets to 0x01
                                // and accountInfo is left as it was; neither step alone triggers a
                                // message.
                                if (accountInfo != null) {
                                    if (sources.senselessSwitch.getByteValue() != device.senselessSwitch.getByteValue()) {
                                        isNeedUpdate = true
                                        sources.senselessSwitch = device.senselessSwitch  // 检查并更新广播包内容
                                    }
                                    sources.accountInfo = accountInfo
                                } else {
                                    // 无账号信息时重置 senselessSwitch
                                    sources.senselessSwitch = ByteIdHolder(0x01)
                                }
                                // An entry in DISCONNECTED or LOST state takes the incoming
                                // device's state and counts as a change.
                                if (sources.deviceState != DeviceConnectionState.DISCOVERED &&
                                    sources.deviceState != DeviceConnectionState.CONNECTED
                                ) {
                                    //更新已连接的device第一次搜索到的状态
                                    sources.deviceState = device.deviceState
                                    isNeedUpdate = true
                                }
                                if (sources.accountState != device.accountState) {
                                    isNeedUpdate = true
                                    sources.accountState = device.accountState  // 检查并更新账户状态
                                }
                                if (sources.displayName != device.displayName
                                    && sources.deviceState != DeviceConnectionState.CONNECTED
                                ) {// 检查并更新设备名称
                                    isNeedUpdate = true
                                    sources.displayName = device.displayName
                                }
                                // modelId is filled in only when missing and is never replaced.
                                if (TextUtils.isEmpty(sources.modelId) && device.modelId.isNotEmpty()) {
                                    isNeedUpdate = true
                                    sources.modelId = device.modelId
                                }
                                sources.protocolVersion = device.protocolVersion
                                sources.discoveryStrategy = device.discoveryStrategy
                                sources.isPinned = device.isPinned
                                sources.ability = device.ability

                                if (isNeedUpdate) {
                                    changedDevices.add(sources)
                                    messageSender(changedDevices)
                                    ConnectionLog.logConnectionWarning(
                                        TAG,
                                        "DEVICE_STATE_FOUND, changedDevices:$changedDevices."
                                    )
                                }
                            } else {
                                // 已连接的设备不处理搜索结果
                                ConnectionLog.logConnectionWarning(
                                    TAG,
                                    "device Connected, Scan results are not processed."
                                )
                            }
                        } else { // 不在已连接的设备列表中, 更新临时发现列表
                            // Not in the connected map, so the temporary map decides whether a
                            // found-add or found-update message is sent.
                            updateDiscoveredDeviceTempMap(device, DeviceConnectionState.DISCOVERED)
                        }
                    }

                    DeviceConnectionState.LOST -> {
                        // Only connected-map entries in DISCOVERED state can be marked lost;
                        // connected or disconnected entries are left alone. LAN-found devices may
                        // also match by non-empty dvd, while others match only by tempId.
                        val sameDevice = if (device.discoveryStrategy == DiscoveryStrategy2.LAN) {
                            val cutDvd = device.dvd
                            connectedDevices.values.firstOrNull { item ->
                                if (item.deviceState != DeviceConnectionState.DISCOVERED) {
                                    return@firstOrNull false
                                }
                                (item.tempId == device.tempId) ||
                                        ((cutDvd.isNotEmpty() && item.dvd == cutDvd))
                            }
                        } else {
                            connectedDevices.values.firstOrNull { item ->
                                if (item.deviceState != DeviceConnectionState.DISCOVERED) {
                                    return@firstOrNull false
                                }
                                (item.tempId == device.tempId)
                            }
                        }

                        if (sameDevice != null) { // 在设备已搜索的设备列表中, 更新设备属性
                            // The entry stays in connectedDevices with the incoming state and
                            // account state, and its switch is reset to 0x01. The first list
                            // element is produced before these changes.
                            val changedDevices = mutableListOf(DisplayDeviceMapper.withUsedLocalIp(sameDevice, null))
                            //更新已搜索设备的状态
                            sameDevice.deviceState = device.deviceState
                            sameDevice.accountState = device.accountState
                            sameDevice.senselessSwitch = ByteIdHolder(0x01)
                            changedDevices.add(sameDevice)

                            messageSender(changedDevices)
                            ConnectionLog.logConnectionWarning(
                                TAG,
                                "DEVICE_STATE_LOST, changedDevices:$changedDevices."
                            )
                        } else {
                            // No matching connected entry, so the device is dropped from the
                            // temporary map and a lost message is sent for each entry removed.
                            updateDiscoveredDeviceTempMap(device, DeviceConnectionState.LOST)
                        }
                    }
                }
                // notifyDevice is null only when updateConnectionChanged2 ignored the change;
                // subscribers then hear nothing.
                notifyDevice?.let { notifySubscribers(scope, it, state) }
            }
            discProvider.addListener(aggregateCallback)
        }
        val lifecycle = discLifecycle
        // compareAndSet makes the topic subscriptions happen only on the first call to clear();
        // later calls skip them.
        if (lifecycle.started.compareAndSet(false, true)) {
            val eventBusLazy = lifecycle.ruleRepository
            eventBusLazy.value.subscribe(SysEventTopic.AccountLogin, ConnectedDeviceChangeHandler(lifecycle))
            eventBusLazy.value.subscribe(SysEventTopic.AccountLogout, ConnectedDeviceFeatureHandler(lifecycle))
            eventBusLazy.value.subscribe(SysEventTopic.PeerAccountChanged, DeviceRemovedHandler(lifecycle))
            eventBusLazy.value.subscribe(SysEventTopic.RemotePeerInfo, DeviceUpdatedHandler(lifecycle))
        }
    }

    /**
     * Connection changes from outside discovery. An empty dvd is rejected because
     * updateConnectionChanged2 matches and keys entries by dvd. Subscribers with scope
     * CONNECTED_DISC or ALL are notified unless the update was ignored.
     */
    override fun updateDevice(
        device: DisplayDevice,
        state: DeviceConnectionState,
        connectTypes: List<ConnectorType>?
    ) {
        if (device.dvd.isEmpty()) {
            ConnectionLog.logConnectionError(
                TAG,
                "handleDeviceConnectionChanged error, protocolDeviceId is null!"
            )
            return
        }
        val updatedDevice = updateConnectionChanged2(device, state, connectTypes)
        updatedDevice?.let { notifySubscribers(DiscEventScope.CONNECTED_DISC, it, state) }
    }

    /**
     * Replaces the sender; every later change on any path goes to msgSend.
     */
    override fun addCallback(msgSend: (List<DisplayDevice>) -> Unit) {
        ConnectionLog.logConnectionInfo(TAG, "Update message sender.")
        messageSender = msgSend
    }

    /**
     * Until addCallback runs, changes are only logged and no receiver sees them.
     */
    private var messageSender: (List<DisplayDevice>) -> Unit = {
        ConnectionLog.logConnectionInfo(TAG, "message sender is not init!")
    }

    /**
     * Expects a Bundle whose peer_device_id equals a connected entry's dvd as a string. For
     * peer_account_login_state, 0 is ignored, 1 marks SAME_ACCOUNT, and any other value marks
     * DIFFERENT_ACCOUNT and clears accountInfo; each of the last two sends a message.
     */
    private fun subaccountAdvertisementReceived(data: Any?) {
        if (data !is Bundle) {
            ConnectionLog.logConnectionAlert(
                TAG,
                "handlePeerAccountChanged: not bundle data."
            )
            return
        }
        val targetDevId = data.getString("peer_device_id")
        if (targetDevId == null) {
            ConnectionLog.logConnectionAlert(
                TAG,
                "handlePeerAccountChanged: KEY_DEVICE_ID is null."
            )
            return
        }
        val connectedDevice = connectedDevices.values.firstOrNull { it.dvd == targetDevId }
        if (connectedDevice == null) {
            ConnectionLog.logConnectionAlert(
                TAG,
                "handlePeerAccountChanged: not found connected device."
            )
            return
        }
        val changedType = data.getString("peer_account_changed_type")
        when (changedType) {
            "peer_account_login_state" -> {
                val state = data.getInt("peer_account_changed_value", 0)
                if (state == 0) {
                    return
                }
                val changedDevices = mutableListOf(DisplayDeviceMapper.withUsedLocalIp(connectedDevice, null))

                if (state == 1) {
                    connectedDevice.accountState = AccountType.SAME_ACCOUNT
                    // If the peer advertised no account info, one is built from the local account
                    // hash. Flag and code are 0, and senselessDeviceId is the first byte of
                    // targetDevId decoded from hex.
                    if (connectedDevice.accountInfo == null) {
                        val flagHolder = ByteFlagHolder(0)
                        val codeHolder = ByteCodeHolder(0)
                        val digest = accountInfoLazy.value.accountHash ?: ByteArray(0)
                        // The digest must be exactly 3 bytes. A missing hash becomes an empty
                        // array and so also throws; the ServiceException is not caught in this
                        // method.
                        if (digest.size != 3) {
                            throw ServiceException(
                                ErrorCode2.INTERNAL_ERROR,
                                "Invalid senseless account digest error. "
                                        + ByteCodec.encode(digest, 0, digest.size, Encoding.Default),
                                
                            )
                        }
                        val accountDigest = ByteArrayIdentifier(digest)
                        val senselessDeviceId = ByteTypeHolder(targetDevId.hexToBytes().getOrElse(0) { 0 })
                        connectedDevice.accountInfo = AccountInfo(
                            flagHolder,
                            codeHolder,
                            accountDigest,
                            senselessDeviceId,
                            0
                        )
                    }
                } else {
                    connectedDevice.accountState = AccountType.DIFFERENT_ACCOUNT
                    connectedDevice.accountInfo = null
                }
                ActiveUtils.isNewPc(connectedDevice, null)
                changedDevices.add(connectedDevice)

                // 更新显示层数据
                messageSender(changedDevices)
                ConnectionLog.logConnectionWarning(
                    TAG,
                    "PEER_ACCOUNT_CHANGED, changedDevices:$changedDevices."
                )
            }
            "peer_account_version" -> {
                data.getByte("peer_account_changed_value")
            }
            "peer_account_match_id" -> {
                data.getByteArray("peer_account_changed_value")
            }
            else -> {
                ConnectionLog.logConnectionWarning(
                    TAG,
                    "handlePeerAccountChanged: KEY_PEER_ACCOUNT_CHANGED_TYPE else $changedType "
                )
            }
        }
    }

    /**
     * On login, a device becomes SAME_ACCOUNT only if it carries accountInfo whose digest the
     * local account matcher accepts for the local protocol version; a match is sent even when the
     * state was already SAME_ACCOUNT. On logout, only SAME_ACCOUNT devices are moved to
     * DIFFERENT_ACCOUNT and announced.
     */
    private fun updateLocalAccountChanged(isLogin: Boolean, device: DisplayDevice) {
        val changedDevices = mutableListOf(DisplayDeviceMapper.withUsedLocalIp(device, null))
        if (isLogin) {
            val accountInfo = device.accountInfo
            if (accountInfo != null) {
                val accountService = accountInfoLazy.value
                val digest = accountInfo.accountDigest.bytes
                val accountVersion = accountInfoLazy.value.protocolVersion
                val matcher = accountService.account
                if (matcher != null && matcher.isAccountMatch(accountVersion, digest)) {
                    device.accountState = AccountType.SAME_ACCOUNT
                    changedDevices.add(DisplayDeviceMapper.withUsedLocalIp(device, null))
                    messageSender(changedDevices)
                }
            }
        } else {
            if (device.accountState == AccountType.SAME_ACCOUNT) {
                device.accountState = AccountType.DIFFERENT_ACCOUNT
                changedDevices.add(DisplayDeviceMapper.withUsedLocalIp(device, null))
                messageSender(changedDevices)
            }
        }
    }

    /**
     * 通知设备状态变化
     *
     * @param scope          事件
     * @param updatedDevice     监听的设备回调
     * @param state      最新的设备状态
     */
    private fun notifySubscribers(
        scope: DiscEventScope,
        updatedDevice: DisplayDevice,
        state: DeviceConnectionState
    ) {
        // A subscriber receives the event when its scope is ALL or equals the event scope. Each
        // listed state calls exactly one listener method; states not listed reach none.
        for (subscriber in subscribers.entries) {
            if (subscriber.value.scope == DiscEventScope.ALL || scope == subscriber.value.scope) {
                when (state) {
                    DeviceConnectionState.CONNECTED -> {
                        subscriber.value.onChanged(updatedDevice)
                    }

                    DeviceConnectionState.DISCONNECTED -> {
                        subscriber.value.onAdded(updatedDevice)
                    }

                    DeviceConnectionState.LOST -> {
                        subscriber.value.onUpdated(updatedDevice)
                    }

                    DeviceConnectionState.DISCOVERED -> {
                        subscriber.value.onRemoved(updatedDevice)
                    }
                }
            }
        }
    }

    /**
     * 更新当前连接的设备信息
     *
     * @param device           连接状态改变的设备
     * @param deviceState          连接状态
     * @param connectTypes   断开的连接通道类型，为空时移除全部
     */
    @Synchronized
    private fun updateConnectionChanged2(
        device: DisplayDevice,
        deviceState: DeviceConnectionState,
        connectTypes: List<ConnectorType>?
    ): DisplayDevice? {
        //1.检查是否设备已经存在
        val oldDevice: DisplayDevice? =
            connectedDevices.values.firstOrNull { it.dvd == device.dvd }
        // Matches an existing connected entry by dvd only, so a device that returns with a new
        // tempId still merges. Returns null, with no map change or message, for a new PC over
        // SPP_INSECURE, a CONNECTED on a free P2P link, or a DISCONNECTED for an already
        // disconnected entry. Otherwise it returns the stored entry after the update.
        ConnectionLog.logConnectionInfo(
            TAG,
            "updateConnectionChanged($deviceState), found:$oldDevice, newDevice:${device}, connectorTypes=$connectTypes"
        )

        //2.检查是否需要更新
        if (ActiveUtils.isNewPc(device, oldDevice) &&
            device.connectState.containsKey(ConnectorType.SPP_INSECURE)
        ) {
            ConnectionLog.logConnectionInfo(
                TAG,
                "updateConnectionChanged, new pc and spp, return"
            )
            return null
        }

        //3.获取需要显示到列表的设备
        val changedDevices = ArrayList<DisplayDevice>()
        // Holds the stored object: the existing entry when one is found, else the incoming device,
        // which is then inserted.
        val displayDevice: DisplayDevice
        if (oldDevice != null) {
            // Produced before the entry is mutated, so it becomes the list's first element.
            changedDevices.add(DisplayDeviceMapper.withUsedLocalIp(oldDevice, null))
            val oldState = oldDevice.deviceState
            when (deviceState) {
                DeviceConnectionState.CONNECTED -> {
                    if (ActiveUtils.isFreeP2PConnection(
                            device.deviceType.code,
                            device.dvd
                        )
                    ) {
                        ConnectionLog.logConnectionAlert(
                            TAG,
                            "This device p2p is free, no need to callback"
                        )
                        return null
                    }
                    // Over SPP_INSECURE, the incoming tempId and name win. Account state only
                    // moves to SAME_ACCOUNT here and carries the switch with it. Both objects are
                    // then refreshed from the scan snapshot.
                    if (device.connectState.containsKey(ConnectorType.SPP_INSECURE)) {
                        // 1.刷新临时id
                        oldDevice.tempId = device.tempId
                        // 2.刷新 name
                        oldDevice.displayName = device.displayName
                        // 3.刷新 swicth
                        if (oldDevice.accountState != AccountType.SAME_ACCOUNT
                            && device.accountState == AccountType.SAME_ACCOUNT
                        ) {
                            oldDevice.accountState = device.accountState
                            oldDevice.senselessSwitch = device.senselessSwitch
                        }
                        // 4.刷新 扫描结果
                        updateInfoBySnapshot(oldDevice)
                        updateInfoBySnapshot(device)
                    } else if (device.connectState.containsKey(ConnectorType.WLAN_TCP)) {
                        // 1.刷新 swicth
                        if (oldDevice.accountState != AccountType.SAME_ACCOUNT
                            && device.accountState == AccountType.SAME_ACCOUNT
                        ) {
                            // Over WLAN_TCP, the same one-way account upgrade applies, but tempId
                            // and name are kept.
                            oldDevice.accountState = device.accountState
                            oldDevice.senselessSwitch = device.senselessSwitch
                        }

                        // 2.无 SPP 连接时刷新协议版本
                        if (!oldDevice.connectState.containsKey(ConnectorType.SPP_INSECURE)) {
                            // A WLAN-reported protocolVersion is taken only when no SPP_INSECURE
                            // link is recorded, so the SPP value takes precedence.
                            oldDevice.protocolVersion = device.protocolVersion
                        }

                        // 更新设备的连接类型
                        oldDevice.linkType = device.linkType
                    }

                    if (oldDevice.deviceState == DeviceConnectionState.DISCOVERED) {
                        ConnectionLog.logConnectionInfo(
                            TAG,
                            "update connectedDeviceMap when connected from discover state "
                        )
                        // After this, the dvd key maps to oldDevice. The state and
                        // channel updates below are applied to oldDevice, which is what gets sent
                        // and returned.
                        connectedDevices[device.dvd] = oldDevice
                    }
                    oldDevice.deviceState = DeviceConnectionState.CONNECTED
                    // Channel states are merged, not replaced. Links already on the entry stay,
                    // and the incoming map overwrites per connector type.
                    for (entry in device.connectState.entries) {
                        oldDevice.connectState[entry.key] = entry.value
                    }
                }

                DeviceConnectionState.DISCONNECTED -> {
                    // A repeated disconnect returns null, so subscribers and receivers are not
                    // told twice.
                    if (oldState == deviceState) {
                        ConnectionLog.logConnectionAlert(
                            TAG,
                            "This device(" + AddressFormatter.mask(oldDevice.dvd) + ") is already in disconnected state, no need to callback"
                        )
                        return null
                    }

                    // 1.移除当前连接类型，未传递则全量移除
                    if (connectTypes == null) {
                        // With connectTypes null, only the types present in the incoming device's
                        // connectState are removed. For example, an entry with {SPP_INSECURE,
                        // WLAN_TCP} and incoming {WLAN_TCP} keeps SPP_INSECURE, and its state is
                        // unchanged.
                        for (entry in device.connectState.entries) {
                            oldDevice.connectState.remove(entry.key)
                        }
                    } else {
                        for (type in connectTypes) {
                            oldDevice.connectState.remove(type)
                        }
                    }
                    // 2.如果已无其他连接类型，则清空匹配状态，刷新显示
                    if (oldDevice.connectState.isEmpty()) {
                        // Only when the last link goes does the entry become DISCONNECTED with
                        // NO_ACCOUNT and switch 0x01; it remains in connectedDevices.
                        oldDevice.accountState = AccountType.NO_ACCOUNT
                        oldDevice.deviceState = DeviceConnectionState.DISCONNECTED
                        oldDevice.senselessSwitch = ByteIdHolder(0x01)
                    }
                }

                else -> {
                }
            }

            displayDevice = oldDevice
        } else {
            if (device.connectState.containsKey(ConnectorType.SPP_INSECURE)
                && deviceState == DeviceConnectionState.CONNECTED
            ) {
                // 用扫描快照补全设备信息
                updateInfoBySnapshot(device)
            }
            // A new device is stored whatever its state, so even a first DISCONNECTED creates a
            // connected-map entry.
            connectedDevices[device.dvd] = device

            displayDevice = device
        }

        // Once connected, the device is removed from the temporary map so getDevices does not list
        // it from both maps.
        if (deviceState == DeviceConnectionState.CONNECTED) {
            updateDiscoveredDeviceTempMap(oldDevice ?: device, DeviceConnectionState.CONNECTED)
        }

        // Both operands give the stored entry. With no prior entry, the list holds only this one
        // element.
        changedDevices.add(oldDevice ?: displayDevice)
        val outDevine = changedDevices.last()
        // The job runs on Dispatchers.Default with the stored entry. Its progress relative to the
        // message sent below is not ordered.
        CoroutineScope(
            CommonHelper.createDefaultScope() + Dispatchers.Default
        ).launch {
            DeviceConnectionChangedJob(deviceState, outDevine, this@DeviceDiscSchedulerImpl).run()
        }
        messageSender(changedDevices)
        ConnectionLog.logConnectionWarning(
            TAG,
            "DEVICE_CONNECTED_STATE_CHANGED [" + deviceState + "], changedDevices:" + changedDevices + "."
        )
        ConnectionLog.logConnectionError(
            TAG,
            "connectedDeviceList is $connectedDevices"
        )
        return outDevine
    }

    // 更新搜索到的 displayDevice 设备的连接状态
    @VisibleForTesting
    fun updateDiscoveredDeviceTempMap(
        device: DisplayDevice, // 连接成功的/扫描发现的设备
        changedState: DeviceConnectionState
    ) {
        // Keys are dvd when it is non-empty, else tempId, so a device first stored under tempId
        // moves to a dvd key once its dvd is known.
        val deviceMap = discoveredDevices
        when (changedState) {
            DeviceConnectionState.DISCOVERED -> {
                ConnectionLog.logConnectionWarning(
                    TAG,
                    "updateDiscoveredDeviceTempMap, new device=$device"
                )
                // For example, a device stored under tempId T is seen with dvd D and tempId T: the
                // lookup by D misses, the T entry is removed and reinserted under D, and an update
                // pair is sent. Seen later with D and tempId T2, the D entry is replaced and an
                // update is sent; with the same tempId nothing happens.
                val discoveredDevice = if (device.dvd.isNotEmpty()) {
                    deviceMap[device.dvd]?.also {
                        if (it.tempId != device.tempId) {
                            deviceMap.replace(device.dvd, device)
                            notifyChanged(it, device, "DEVICE_STATE_NEARBY_FOUND_UPDATE")
                        }
                    }
                        ?: deviceMap.remove(device.tempId)
                            ?.also {
                                deviceMap[device.dvd] = device
                                notifyChanged(it, device, "DEVICE_STATE_NEARBY_FOUND_UPDATE")
                            }
                } else {
                    // Without a dvd, an existing tempId key counts as known and is not replaced,
                    // so its fields stay as first stored.
                    deviceMap[device.tempId]
                }
                if (discoveredDevice == null) {
                    // Unknown device: it is stored and announced as found-add, with a LOST-state
                    // copy of itself as the prior element so receivers see it appear.
                    deviceMap[device.dvd.ifEmpty { device.tempId }] = device
                    // 以 LOST 状态的副本作为变化前的设备
                    val lostDevice = DisplayDevice(
                        tempId = device.tempId,
                        protocolDeviceId = device.dvd,
                        deviceType = device.deviceType,
                        displayName = device.displayName,
                        deviceState = device.deviceState,
                        protocolVersion = device.protocolVersion,
                        modelId = device.modelId,
                        discoveryStrategy = device.discoveryStrategy,
                        linkType = device.linkType
                    )
                    lostDevice.deviceState = DeviceConnectionState.LOST
                    notifyChanged(lostDevice, device, "DEVICE_STATE_NEARBY_FOUND_ADD")
                }
            }

            DeviceConnectionState.CONNECTED -> {
                // Drops the entry under the device's key and any entry sharing its tempId. This
                // covers a device stored under tempId before its dvd was known. No message is
                // sent.
                val key = device.dvd.ifEmpty { device.tempId }
                val keysToRemove = deviceMap.entries
                    .filter { it.key == key || it.value.tempId == device.tempId }
                    .map { it.key }
                keysToRemove.forEach {
                    deviceMap.remove(it)?.also {
                        ConnectionLog.logConnectionInfo(
                            TAG,
                            "DEVICE_STATE_NEARBY_REMOVE, device(${
                                AddressFormatter.mask(
                                    key
                                )
                            }) connected."
                        )
                    }
                }
            }

            DeviceConnectionState.LOST -> {
                // Matches by tempId only, as key or as stored value. For each removed entry it
                // sends a lost pair: the removed entry first, then the incoming device.
                val keysToRemove = deviceMap.entries
                    .filter { it.key == device.tempId || it.value.tempId == device.tempId }
                    .map { it.key }
                for (key in keysToRemove) {
                    val removed = deviceMap.remove(key)
                    if (removed != null) {
                        notifyChanged(removed, device, "DEVICE_STATE_NEARBY_LOST")
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Sends exactly two devices, prior then new; tag only labels the log line.
     */
    private fun notifyChanged(
        oldDevice: DisplayDevice,
        newDevice: DisplayDevice,
        tag: String,
    ) {
        val devices = arrayListOf(oldDevice, newDevice)
        messageSender(devices)
        ConnectionLog.logConnectionInfo(
            TAG,
            "$tag, changedDevices:$devices."
        )
    }

    private fun updateInfoBySnapshot(
        device: DisplayDevice
    ) {
        // A ServiceException from parsing dvd is not caught here and reaches the caller.
        val parsedRdi = AdvertiseConverter.parseDeviceId(device.dvd)
        val targetTypes = setOf(device.deviceType)
        val provider = snapshotProvider
        // Snapshot results are read only while the snapshot provider's discovery runs. A null
        // service yields an empty list, null entries are dropped, and only devices of the same
        // type are kept and mapped.
        val devices = if (provider.discoveryManager.isRunning()) {
            lazy(DeviceDiscoveryFinder).value.service?.getDiscoveredDevices().orEmpty()
                .asSequence()
                .filterNotNull()
                .filter(DeviceFilterPredicate(provider, targetTypes))
                .map(DeviceInfoMapper(provider))
                .toList()
        } else {
            emptyList()
        }
        // A snapshot entry matches by equal tempId or by the parsed dvd; only the first match is
        // used.
        val found = devices.firstOrNull { item ->
            device.tempId == item.tempId || DisplayDeviceMapper.matchesRdi(parsedRdi, item)
        }
        if (found == null) {
            return
        }
        ConnectionLog.logConnectionInfo(
            TAG,
            "updateInfoBySnapshot, found.accountState:${found.accountState}," +
                    " device.accountState:${device.accountState}."
        )
        // If the device is SAME_ACCOUNT and the snapshot is not, the snapshot is upgraded first,
        // so copying back below cannot downgrade a same-account device.
        if (found.accountState != AccountType.SAME_ACCOUNT
            && device.accountState == AccountType.SAME_ACCOUNT
        ) {
            found.accountState = device.accountState
            found.senselessSwitch = device.senselessSwitch
        }
        // 用快照中的字段覆盖设备信息
        device.tempId = found.tempId
        // Snapshot values overwrite tempId, account state and info, switch, protocol version,
        // pinning and ability; name, state and connectState keep their current values.
        device.accountState = found.accountState
        device.accountInfo = found.accountInfo
        device.senselessSwitch = found.senselessSwitch
        device.tempId = found.tempId
        device.protocolVersion = found.protocolVersion
        device.isPinned = found.isPinned
        device.ability = found.ability
        ConnectionLog.logConnectionInfo(TAG, "updateInfoBySnapshot, devices:$device.")
    }
}
