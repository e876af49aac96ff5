/*
 * Runs Wi-Fi P2P work for the app. Connect requests become Task objects in a TaskQueue, and
 * executeTask later sends each one to the bridge by its taskId: connect, connect with a prepared
 * config, create group, remove group, discover peers or remove client. Before it reaches the
 * bridge, each case copies the task's listener callbacks into the shared callbacks field, and the
 * ConnectionCallback2 overrides later report framework events through those same callbacks on
 * coroutines of the Default-dispatcher scope. A pending WifiP2pData entity is created for each
 * connect, moved into the entities list when a group or client connects, and removed again by MAC
 * when that client leaves. initIfNeeded must succeed first, since it creates the bridge and
 * channel that most requests need, and a group owner left with no clients gets a cancellable job
 * that cleans up the idle group after a timeout.
 */
package app.p2p

import android.annotation.SuppressLint
import app.talvono.setCastStatus2
import app.codec.CommonUtils
import app.codec.createP2pManager
import app.codec.createWifiManager
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.exception.P2pInitException
import app.exception.P2pParamException
import app.logging2.logConnectionErrorWithTag
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningTagged
import app.logging2.logConnectionWarningWithTag
import app.proto.PantaUtils
import app.service.ServiceHolder
import app.task.Task
import app.task.TaskListener
import app.task.TaskParams
import app.task.TaskQueue
import util.AddressFormatter
import app.wifi.WifiEventRegistrar
import app.wifi.WifiExtension
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pFailureReason
import app.wifip2p.P2pGroupInfo
import app.wifip2p.P2pServiceLookup
import app.wifip2p.P2pSessionHolder
import app.wifip2p.WifiP2pManagerBridge
import wifip2p.WifiP2pData
import wifip2p2.RequestGroupInfoCoroutine
import callback.ConnectionCallback2
import com.oplus.peldato.net.wifi.WifiManagerApi
import com.oplus.peldato.net.wifi.p2p.P2pConfig
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import com.oplus.wrapper.os.SystemProperties
import connection.connector.ConnectorType
import device2.DeviceInfo2
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import peldato.config.AssetResourceRepository
import peldato.config.SystemSettingsReader
import transport.TransportProxy
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages Wi-Fi P2P connections, groups and peer discovery.
 * The shared instance is available through [Holder.instance].
 */
class PantaP2pManager : ConnectionCallback2 {
    /**
     * Status tracker shared by the event registrars in init, by the channel delegate built in
     * refreshP2pChannel and by executeTask, which writes a numeric status to it before each bridge
     * request.
     */
    internal val stateListener = P2pGroupTracker(this)

    /**
     * Queue of pending Task objects: enqueueConnectTask adds to it, and executeTask(null) asks it
     * to run the next one.
     */
    internal val eventHandler = TaskQueue(this)

    /**
     * The callback overrides launch on this scope so they return to the framework at once;
     * coroutines launched one after another on the Default dispatcher may run in any order.
     */
    internal val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Volatile because executeTask writes it and coroutines on other threads read it. Each task
     * case overwrites only the fields it uses, so fields set by an earlier task stay in place
     * until another task replaces them.
     */
    @Volatile
    internal var callbacks: TaskListener = TaskListener()

    /**
     * Monitor that toggleWifiForD2d waits on with timeouts and onWifiEnabled notifies, so a Wi-Fi
     * enable event can end those waits early.
     */
    private val wifiStateLock = Object()
    /**
     * Waited on for up to 2000 ms while Wi-Fi is still not connected. The wait ends at its timeout
     * unless another thread calls notify on this monitor.
     */
    private val wifiConnectionLock = Object()

    /**
     * Records of connected peers. CopyOnWriteArrayList lets onClientChanged remove an entry while
     * iterating over a snapshot, and the element type is nullable because onGroupConnected adds
     * the pending entity as it stands.
     */
    internal val entities: CopyOnWriteArrayList<WifiP2pData?> = CopyOnWriteArrayList<WifiP2pData?>()

    /**
     * Gate checked by both cleanup-timer functions; while it is false, neither one starts a
     * cleanup job.
     */
    @Volatile
    private var cleanIdleGroupEnabled = true

    /**
     * Resolved from the service container on first use and then kept; throws DefinitionException
     * if DelegatingP2pStatusProcessor is not registered. Used only to record internal P2P use just
     * before a connect callback runs.
     */
    private val pgService = lazy {
        (ServiceContainer.registry.definitions.resolve(DelegatingP2pStatusProcessor::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + DelegatingP2pStatusProcessor::class.java.name
            )) as DelegatingP2pStatusProcessor
    }

    /**
     * Insertion-ordered set wrapped for synchronized add and remove; notifyListeners walks it in
     * that order.
     */
    internal val completionListeners: MutableSet<AccountState> =
        Collections.synchronizedSet(LinkedHashSet<AccountState>())

    /**
     * Set by initIfNeeded; toggleWifiForD2d prefers it over creating a new manager.
     */
    private var wifiManager: WifiManagerApi? = null
    /**
     * Null until initIfNeeded runs. Most requests wrap their bridge call in p2pManager?.let, so
     * with no bridge they do nothing and report nothing.
     */
    internal var p2pManager: WifiP2pManagerBridge? = null
    /**
     * Replaced each time refreshP2pChannel runs; requests that need it throw P2pParamException
     * when it is null but the bridge exists.
     */
    internal var channel: WifiP2pManagerBridge.ChannelTask? = null
    /**
     * Cancelled before it is replaced, when a client joins, and when the group is removed.
     */
    internal var cleanIdleGroupJob: Job? = null
    internal var pendingJob: Job? = null
    /**
     * Pending record for the peer of the connect in progress; set by createWifiP2pEntity, then
     * completed and moved into entities when the peer connects.
     */
    internal var entity: WifiP2pData? = null
    /**
     * Set only after every step of initIfNeeded succeeds.
     */
    internal var mIsInitialized = false

    /**
     * Runs once per instance, and the shared instance is built lazily. Each registrar gets actions
     * bound to the same stateListener, so Wi-Fi, service and session events all update one
     * tracker.
     */
    init {
        WifiEventRegistrar(
            StartDiscoveryAction(stateListener),
            ResetDiscoveryFlagAction(stateListener)
        ).registerListeners()
        ServiceHolder(
            MarkConnectingAction(stateListener),
            StopIfConnectedAction(stateListener),
        ).register()
        P2pSessionHolder(P2pEventHandler(stateListener)).register()
    }

    /**
     * Hands the Wi-Fi state change to OnDisconnectedContinuation on the scope instead of handling
     * it on the calling thread.
     */
    override fun onWifiStateChanged() {
        scope.launch { OnDisconnectedContinuation(this@PantaP2pManager).run() }
    }

    /**
     * Cancels the idle-group timer and drops every stored and pending entity. It then reports
     * success with a null decision, whereas onGroupCreated reports a filled-in decision, so
     * listeners can tell removal from creation.
     */
    override fun onGroupRemoved() {
        scope.launch {
            cleanIdleGroupJob?.cancel()
            entities.clear()
            entity = null
            try {
                callbacks.onGroupOptionSuccess?.invoke(null)
            } catch (e: Exception) {
                logConnectionErrorWithTag(TAG, "onGroupRemoved exception: $e")
            }
        }
    }

    /**
     * Forwards the flag to the discovery callback; any exception the listener throws is logged so
     * it does not escape the coroutine.
     */
    override fun onPeersDiscoveryEnabled(enable: Boolean) {
        scope.launch {
            logConnectionInfoWithTag(TAG, "discovery enable $enable")
            try {
                callbacks.onDiscoveryEnabled?.invoke(enable)
            } catch (e: Exception) {
                logConnectionErrorWithTag(TAG, "onPeersDiscoveryEnabled exception: $e")
            }
        }
    }

    /**
     * Passes the device list to the current peer-list listener as it arrives, null included.
     */
    override fun onPeersListChanged(deviceList: P2pDeviceListInfo?) {
        scope.launch {
            try {
                callbacks.onPeerListChanged?.invoke(deviceList)
            } catch (e: Exception) {
                logConnectionErrorWithTag(TAG, "onPeersListChanged exception: $e")
            }
        }
    }

    /**
     * Turns the created group into a WifiP2pDecision for the listener. goHostName is null when the
     * framework gives no group-owner address.
     */
    override fun onGroupCreated(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    ) {
        scope.launch {
            val decision = WifiP2pDecision().apply {
                networkName = groupInfo.networkName
                passphrase = groupInfo.passphrase
                goHostName = connectionInfo.groupOwnerAddress?.hostAddress
                operatingFreq = groupInfo.frequency
            }

            try {
                callbacks.onGroupOptionSuccess?.invoke(decision)
            } catch (e: Exception) {
                logConnectionErrorWithTag(TAG, "onGroupCreated exception: $e")
            }

            // Passing groupInfo lets the check skip the group query of up to 1000 ms that it makes
            // when called without one.
            startCleanGroupTimerIfNeed(groupInfo)
        }
    }

    /**
     * Runs on the caller's thread: it first wakes any thread waiting in toggleWifiForD2d, then
     * rebuilds the P2P channel, since Wi-Fi has come back.
     */
    override fun onWifiEnabled() {
        logConnectionInfoWithTag(TAG, "receive wifi enable broadcast, wifi is true")
        synchronized(wifiStateLock) {
            wifiStateLock.notifyAll()
        }
        refreshP2pChannel()
    }

    /**
     * Code 3000 marks a failure reported by the framework, while executeTask reports 2010 when its
     * reflective calls throw.
     */
    override fun onConnectionFailure() {
        scope.launch {
            logConnectionInfoWithTag(TAG, "receive wifiP2p connectFailure")
            callbacks.onFailure?.invoke(3000)
        }
    }

    /**
     * Completes the pending entity with the group owner's device MAC and host address, moves it
     * into entities, then calls onConnect. With no onConnect set it returns at once and the
     * pending entity is left as it was.
     */
    override fun onGroupConnected(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    ) {
        scope.launch {
            if (callbacks.onConnect == null) {
                return@launch
            }
            val session = groupInfo.owner
            entity?.p2pMac = session.device.deviceAddress
            entity?.groupOwnerAddress = connectionInfo.groupOwnerAddress?.hostAddress
            // Cleared right after it is stored, so the next connect starts with a fresh pending
            // record.
            entities.add(entity)
            logConnectionInfoWithTag(TAG, "add entity ${AddressFormatter.format(entity?.tag)}")
            entity = null

            try {
                callbacks.onConnect?.let { callback ->
                    pgService.value.recordInternalP2pUsing()
                    callback.invoke(session, connectionInfo.groupOwnerAddress)
                }
            } catch (e: Exception) {
                logConnectionErrorWithTag(TAG, "onGroupConnected exception: $e")
            }
        }
    }

    /**
     * enabled=true means a client joined the group and false means it left; entities are added or
     * removed to match.
     */
    override fun onClientChanged(deviceInfo: P2pDeviceInfo, enabled: Boolean) {
        scope.launch {
            if (enabled) {
                // p2p is connected. cancel Idle group job if it is running
                cleanIdleGroupJob?.cancel()
                try {
                    callbacks.onDeviceConnected?.let { callback ->
                        if (entity != null) {
                            // Usage is recorded only when a pending entity exists, that is, when
                            // the join belongs to a connect this manager started.
                            pgService.value.recordInternalP2pUsing()
                        }
                        callback(deviceInfo)
                    }
                } catch (e: Exception) {
                    logConnectionErrorWithTag(TAG, "onClientChanged exception: $e")
                }

                // The joining client's MAC is what the leave branch later matches against when it
                // removes the entry.
                entity?.p2pMac = deviceInfo.deviceAddress
                entity?.let { entities.add(it) }
                logConnectionInfoWithTag(TAG, "add entity ${AddressFormatter.format(entity?.tag)}")
                entity = null
            } else {
                // Called without groupInfo, so the check first queries the group, waiting up to
                // 1000 ms, before deciding whether to start the timer.
                startCleanGroupTimerIfNeed()
                // p2p is disconnected, remove the entity of device
                val targetMac = deviceInfo.deviceAddress
                // Removes only the first entry whose p2pMac matches. Removing while iterating does
                // not throw, because the loop walks a snapshot of the copy-on-write list.
                for (wifiEntity in entities) {
                    if (wifiEntity?.p2pMac == targetMac) {
                        logConnectionInfoWithTag(
                            TAG,
                            "remove entity ${AddressFormatter.format(wifiEntity?.tag)}"
                        )
                        entities.remove(wifiEntity)

                        break
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the channel in the same way as onWifiEnabled.
     */
    override fun onChannelReset() {
        refreshP2pChannel()
    }

    /**
     * Runs on the caller's thread. When Wi-Fi is not connected, toggleWifiForD2d can block here
     * for up to about 4000 ms on the disabled path or 1000 ms on the toggle path. Null identifiers
     * become empty strings, and the task is queued with id 3, which executeTask handles as a
     * connect.
     */
    @SuppressLint("MissingPermission")
    fun enqueueConnectTask(
        decision: P2pNegoParameters,
        bleMac: String?,
        deviceId: String?,
        tag: String?,
        onFailure: ((Int) -> Unit)?,
        onConnect: ((P2pDeviceInfo, InetAddress) -> Unit)?
    ) {
        if (!CommonUtils.createWifiManager().isConnected) {
            toggleWifiForD2d()
        }
        val params = TaskParams(
            decision = decision, bleMac = bleMac ?: "",
            deviceId = deviceId ?: "", tag = tag ?: ""
        )
        // The cast widens onConnect's non-null parameter types to the nullable ones TaskListener
        // expects; function types are erased at runtime, so nothing is checked at this point.
        val task =
            Task(3, params, TaskListener(onFailure, @Suppress("UNCHECKED_CAST") (onConnect as ((P2pDeviceInfo?, InetAddress?) -> Unit)?)))
        eventHandler.enqueue(task)
    }

    /**
     * Sets the pending entity on the scope, so it is assigned asynchronously after this call
     * returns. Only the tag is stored on it.
     */
    internal fun createWifiP2pEntity(
        tag: String?,
        bleMac: String?,
        deviceId: String?
    ) {
        scope.launch {
            entity = WifiP2pData()
            entity?.tag = tag
        }
    }

    /**
     * Calls execute() on the previous channel before replacing it with a new delegate bound to
     * stateListener. When p2pManager is null, channel becomes null.
     */
    private fun refreshP2pChannel() {
        channel?.execute()
        channel = p2pManager?.createDelegate(stateListener)
    }

    /**
     * Synchronized so that concurrent first calls create only one bridge and channel. It throws
     * P2pInitException when P2P is unsupported, or when Wi-Fi is neither connected nor enabled. In
     * the second case p2pManager stays assigned but mIsInitialized stays false, so the next call
     * tries again.
     */
    @Throws(P2pInitException::class)
    @Synchronized
    fun initIfNeeded() {
        logConnectionInfoWithTag(TAG, "initIfNeeded mIsInitialized==$mIsInitialized")
        if (!mIsInitialized) {
            p2pManager = CommonUtils.createP2pManager()
            if (p2pManager == null) {
                throw P2pInitException("wifi p2p service not supported")
            }
            wifiManager = CommonUtils.createWifiManager()
            if (!CommonUtils.createWifiManager().isConnected &&
                !WifiExtension.isWifiEnabled()
            ) {
                throw P2pInitException("wifi is not enabled")
            }
            refreshP2pChannel()
            mIsInitialized = true
        }
    }

    /**
     * If Wi-Fi is off, it waits up to 2000 ms for onWifiEnabled to notify it, then, if still not
     * connected, waits up to 2000 ms more on the second monitor while holding the first. If Wi-Fi
     * is on, it may turn Wi-Fi on, wait and turn it off again, as the inner comment describes.
     */
    fun toggleWifiForD2d() {
        try {
            if (!WifiExtension.isWifiEnabled()) {
                synchronized(wifiStateLock) {
                    logConnectionInfoWithTag(TAG, "wifi state lock, wait for 2000ms")
                    wifiStateLock.wait(2000)
                    logConnectionInfoWithTag(TAG, "wifi state unLock")
                    if (!CommonUtils.createWifiManager().isConnected) {
                        synchronized(wifiConnectionLock) {
                            logConnectionInfoWithTag(TAG, "wifi connection lock, wait for 2000ms")
                            wifiConnectionLock.wait(2000)
                            logConnectionInfoWithTag(TAG, "wifi connection unLock")
                        }
                    }
                }
            } else {
                // Briefly switch Wi-Fi on and off, unless wowlan is enabled, the foreign device
                // flag is set or the extension reports a toggle in progress.
                val wowlanEnable = SystemProperties.getBoolean("ro.oplus.wifi.p2p.wowlan.enable", false)
                val systemSettingsReader =
                    (ServiceContainer.registry.definitions.resolve(SystemSettingsReader::class.java)
                        ?: throw DefinitionException(
                            "can not resolve class: " + SystemSettingsReader::class.java.name
                        )) as SystemSettingsReader
                // A failed or null result from isGameMode counts as false.
                val isForeignDeviceFlag = systemSettingsReader.isGameMode().getOrNull() == true

                logConnectionWarningWithTag(TAG, "wowlan enable property=$wowlanEnable")
                logConnectionWarningWithTag(TAG, "foreign device flag=$isForeignDeviceFlag")

                // Any one of these conditions ends the method before Wi-Fi is switched.
                if (wowlanEnable || isForeignDeviceFlag || WifiExtension.inProgress.get()) return

                logConnectionWarningWithTag(TAG, "D2D enabled but Wi\u2011Fi never enabled before, try to enable it")
                // When no manager can be created because of P2pInitException, both setWifiEnabled
                // calls are skipped, but the 1000 ms wait still runs.
                var wm: WifiManagerApi? = wifiManager
                if (wm == null) {
                    wm = try { CommonUtils.createWifiManager() } catch (_: P2pInitException) { null }
                }
                if (wm != null) {
                    try {
                        wm.setWifiEnabled(true)
                    } catch (e: Exception) {
                        logConnectionErrorWithTag(TAG, "enable wifi failed in D2D first-time toggle: $e")
                    }
                }
                try {
                    // onWifiEnabled can end this wait early by notifying the same monitor.
                    synchronized(wifiStateLock) { wifiStateLock.wait(1000) }
                } catch (e: InterruptedException) {
                    logConnectionErrorWithTag(TAG, "interrupted waiting wifi on in D2D first-time toggle: $e")
                }
                if (wm != null) {
                    try { wm.setWifiEnabled(false) } catch (e: Exception) {
                        logConnectionErrorWithTag(TAG, "disable wifi failed in D2D first-time toggle: $e")
                    }
                }
            }
        } catch (e: InterruptedException) {
            logConnectionErrorWithTag(TAG, "interrupted exception: $e")
        }
    }

    /**
     * Calls onStateChanged on every registered listener in insertion order, on the caller's
     * thread.
     */
    fun notifyListeners() {
        for (listener in completionListeners) {
            listener.onStateChanged()
        }
    }


    /**
     * Does nothing when the bridge is null. It throws P2pParamException when the bridge exists but
     * the channel is null.
     */
    fun requestConnectionInfo(callback: WifiP2pManagerBridge.ConnectionInfoCallback) {
        logConnectionInfoWithTag(TAG, "requestConnectionInfo")
        p2pManager?.requestConnectionStatus(
            channel
                ?: throw P2pParamException("channel is null"), callback
        )
    }

    /**
     * Follows the same null rules as requestConnectionInfo. When runtime permissions are missing
     * it returns without calling the callback, so the caller gets no answer at all.
     */
    @SuppressLint("MissingPermission")
    fun requestGroupInfo(callback: WifiP2pManagerBridge.GroupInfoCallback) {
        logConnectionInfoWithTag(TAG, "requestGroupInfoSafely")
        p2pManager?.let { m ->
            val channel = channel ?: throw P2pParamException("channel is null")
            if (!WifiExtension.hasWifiPermissions()) {
                logConnectionWarningTagged(
                    "IWifiP2pManagerExtension",
                    "Lack of runtime permissions, fail to requestGroupInfo."
                )
                return
            }
            m.requestConnectionInfo(channel, callback)
        }
    }


    /**
     * A null task only advances the queue. Otherwise it dispatches on taskId, and ids with no
     * branch do nothing. Each branch first points the shared callbacks at its task's listener, so
     * later framework events reach the most recently run task.
     */
    fun executeTask(task: Task?) {
        if (task == null) {
            logConnectionInfoWithTag(TAG, "task is null , execute task")
            eventHandler.executeNext()
            return
        }
        when (task.taskId) {
            // connect
            3 -> {
                // Runs only when the task carries a decision; without one the task is dropped with
                // no callback.
                task.params.decision?.let { decision ->
                    val bleMac = task.params.bleMac ?: ""
                    val deviceId = task.params.deviceId
                    val tag = task.params.tag
                    val listener = task.wrappedListener
                    createWifiP2pEntity(tag, bleMac, deviceId)
                    this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                    this@PantaP2pManager.callbacks.onConnect = listener.onConnect

                    // Registered listeners hear about the connect before the bridge call is made.
                    notifyListeners()

                    // The five reflective exceptions all end in failure code 2010. A
                    // P2pParamException from connectP2p, raised for a null channel or config, is
                    // not caught here and reaches whoever called executeTask.
                    val callback = ConnectFailureCallback(this@PantaP2pManager)
                    try {
                        connectP2p(
                            p2pManager, channel, decision,
                            callback, stateListener
                        )
                    } catch (e: NoSuchMethodException) {
                        logConnectionErrorWithTag(TAG, "p2pConnect exception: $e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "p2pConnect on Failure exception: $e2")
                        }
                    } catch (e: SecurityException) {
                        logConnectionErrorWithTag(TAG, "p2pConnect exception: $e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "p2pConnect on Failure exception: $e2")
                        }
                    } catch (e: IllegalAccessException) {
                        logConnectionErrorWithTag(TAG, "p2pConnect exception: $e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "p2pConnect on Failure exception: $e2")
                        }
                    } catch (e: IllegalArgumentException) {
                        logConnectionErrorWithTag(TAG, "p2pConnect exception: $e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "p2pConnect on Failure exception: $e2")
                        }
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        logConnectionErrorWithTag(TAG, "p2pConnect exception: $e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "p2pConnect on Failure exception: $e2")
                        }
                    }
                }
            }

            // connect with a prepared config
            4 -> {
                // Runs only when the task carries a ready-made config, so no decision is
                // converted. When permissions are missing, the early return exits executeTask
                // without any failure callback.
                task.params.wifiP2pConfig?.let { config ->
                    val bleMac = task.params.bleMac ?: ""
                    val deviceId = task.params.deviceId
                    val tag = task.params.tag
                    val listener = task.wrappedListener

                    createWifiP2pEntity(tag, bleMac, deviceId)
                    this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                    this@PantaP2pManager.callbacks.onConnect = listener.onConnect
                    stateListener.updateStatus(7)
                    logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_CONNECT_PC")
                    p2pManager?.let { m ->
                        val channel = channel ?: throw P2pParamException("channel is null")
                        val callback = ConnectPcCallback(this)
                        if (!WifiExtension.hasWifiPermissions()) {
                            logConnectionWarningTagged(
                                "IWifiP2pManagerExtension",
                                "Lack of runtime permissions, fail to connectP2p."
                            )
                            return
                        }
                        m.createGroup(channel, config, callback)
                    }
                }
            }

            // create group
            5 -> {
                task.params.decision?.let { decision ->
                    val bleMac = task.params.bleMac ?: ""
                    val deviceId = task.params.deviceId
                    val tag = task.params.tag
                    val listener = task.wrappedListener
                    // A pending entity is created only when the MAC, device id and tag are all
                    // non-empty, so a group created without a peer identity has nothing to move
                    // into entities on connect.
                    if (bleMac.isNotEmpty() && !deviceId.isNullOrEmpty() && !tag.isNullOrEmpty()) {
                        createWifiP2pEntity(tag, bleMac, deviceId)
                    }
                    this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                    this@PantaP2pManager.callbacks.onGroupOptionSuccess = listener.onGroupOptionSuccess
                    val groupCallback = CreateGroupCallback(this@PantaP2pManager)
                    try {
                        stateListener.updateStatus(1)
                        // The first value is 5 on a PAD device type and 6 on any other; the
                        // remaining values are passed as they stand.
                        val serverTag =
                            if (PantaUtils.getDeviceType() == DeviceType2.PAD) 5 else 6
                        setCastStatus2(
                            serverTag,
                            3,
                            3, "0"
                        )
                        // The extra DFS status is sent only when the most recent matching GATT
                        // accessory is not in the asset list.
                        if (isDfsSupported()) {
                            setCastStatus2(
                                0,
                                3,
                                3,
                                "DFS"
                            )
                        }
                        createGroupP2p(
                            p2pManager, channel, decision,
                            groupCallback
                        )
                    } catch (e: NoSuchMethodException) {
                        logConnectionErrorWithTag(TAG, "createGroup exception:$e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "createGroup exception:$e2")
                        }
                    } catch (e: SecurityException) {
                        logConnectionErrorWithTag(TAG, "createGroup exception:$e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "createGroup exception:$e2")
                        }
                    } catch (e: IllegalAccessException) {
                        logConnectionErrorWithTag(TAG, "createGroup exception:$e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "createGroup exception:$e2")
                        }
                    } catch (e: IllegalArgumentException) {
                        logConnectionErrorWithTag(TAG, "createGroup exception:$e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "createGroup exception:$e2")
                        }
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        logConnectionErrorWithTag(TAG, "createGroup exception:$e")
                        try {
                            this@PantaP2pManager.callbacks.onFailure?.invoke(2010)
                        } catch (e2: Exception) {
                            logConnectionErrorWithTag(TAG, "createGroup exception:$e2")
                        }
                    }
                }
            }

            // remove group
            6 -> {
                // Group removal needs no parameters. RemoveGroupCallback also gets this task's
                // listener, besides the shared callbacks set here.
                val listener = task.wrappedListener
                this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                this@PantaP2pManager.callbacks.onGroupOptionSuccess = listener.onGroupOptionSuccess

                stateListener.updateStatus(3)
                if (isDfsSupported()) {
                    setCastStatus2(
                        0,
                        6, 3, "DFS"
                    )
                }
                logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_REMOVE_GROUP")
                p2pManager?.let { m ->
                    val channel = channel ?: throw P2pParamException("channel is null")
                    val callback = RemoveGroupCallback(this, listener)
                    m.removeGroup(channel, callback)
                }
            }

            // discover peers
            7 -> {
                // Setting both discovery callbacks here is what lets onPeersDiscoveryEnabled and
                // onPeersListChanged reach this task's listener.
                val listener = task.wrappedListener
                this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                this@PantaP2pManager.callbacks.onDiscoveryEnabled = listener.onDiscoveryEnabled
                this@PantaP2pManager.callbacks.onPeerListChanged = listener.onPeerListChanged
                stateListener.updateStatus(5)
                logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_DISCOVER_PEERS")
                p2pManager?.let { m ->
                    val channel = channel ?: throw P2pParamException("channel is null")
                    val callback = DiscoverPeersCallback(this)
                    if (!WifiExtension.hasWifiPermissions()) {
                        logConnectionWarningTagged(
                            "IWifiP2pManagerExtension",
                            "Lack of runtime permissions, fail to discoverPeers."
                        )
                        return
                    }
                    m.requestGroupInfo(channel, callback)
                }
            }

            // remove client
            8 -> {
                // Without a peer address the whole case is skipped and nothing is reported.
                val address = task.params.peerAddress
                if (address != null) {
                    val listener = task.wrappedListener
                    this@PantaP2pManager.callbacks.onFailure = listener.onFailure
                    this@PantaP2pManager.callbacks.onGroupOptionSuccess = listener.onGroupOptionSuccess
                    stateListener.updateStatus(8)
                    logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_REMOVE_CLIENT")
                    p2pManager?.let { m ->
                        val channel = channel ?: throw P2pParamException("channel is null")
                        m.requestPeers(
                            channel, address,
                            RemoveClientCallback(this)
                        )
                    }
                }
            }
        }
    }

    /**
     * check whether the group is empty and, if so, start the idle group cleanup timer
     */
    suspend fun startCleanGroupTimerIfNeed(groupInfo: P2pGroupInfo? = null) {
        // Uses the given groupInfo when there is one, and otherwise queries the group, allowing it
        // 1000 ms. The timer starts only when this device is the group owner and has no clients. A
        // timeout, a missing bridge or a client device ends the check without a timer.
        var group: P2pGroupInfo? = groupInfo
        if (!cleanIdleGroupEnabled) {
            logConnectionWarningWithTag(TAG, "cleanIdleGroup is not enabled")
            return
        }
        run {
            logConnectionWarningWithTag(TAG, "check whether the group is empty")
            if (group == null) {
                logConnectionInfoWithTag(TAG, "requestGroupInfoSafely")
                val manager = p2pManager
                if (manager != null) {
                    val channel = channel ?: throw P2pParamException("channel is null")
                    // withTimeoutOrNull returns null when 1000 ms pass, and the null check below
                    // treats that the same as having no group.
                    group = withTimeoutOrNull(1000L) { RequestGroupInfoCoroutine(manager, channel)() }
                }
            }
            logConnectionInfoWithTag(TAG, "group is $group")
            if (group == null || !group.isGroupOwner) {
                return
            }
            val clients = group.clientList
            if (clients.isEmpty()) {
                logConnectionWarningWithTag(TAG, "clean idle group after $CLEAN_GROUP_TIMEOUT")
                startCleanIdleGroupTimer(CLEAN_GROUP_TIMEOUT)
            }
        }
    }

    /**
     * start a timer to remove idle group
     */
    fun startCleanIdleGroupTimer(timeout: Long) {
        // Cancels any running cleanup job and starts a new CleanIdleGroupCoroutine with this
        // timeout, so each empty-group event restarts the countdown from the beginning.
        logConnectionInfoWithTag(
            TAG,
            "startCleanIdleGroupTimer CleaningIdleGroupFlag:$cleanIdleGroupEnabled,timeout:$timeout"
        )
        if (!cleanIdleGroupEnabled) {
            return
        }
        cleanIdleGroupJob?.cancel()
        cleanIdleGroupJob = scope.launch { CleanIdleGroupCoroutine(timeout, this@PantaP2pManager).run(this) }
    }

    /**
     * instance reads the synchronized lazy value, so the first access from any thread builds the
     * manager once and runs its init registrations then.
     */
    object Holder {
        val instance: PantaP2pManager get() = lazyInstance.value
    }

    companion object {
        private const val TAG = "PantaP2pManager"

        /** The shared instance, as [Holder.instance] gives it. */
        val instance: PantaP2pManager get() = Holder.instance

        /**
         * 600000 ms is ten minutes before an empty group is cleaned up.
         */
        private const val CLEAN_GROUP_TIMEOUT = 600000L

        private val lazyInstance: Lazy<PantaP2pManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PantaP2pManager() }

        /**
         * Picks the last agent whose transport is GATT and whose device type is ALL, and returns
         * false when there is none. That agent's display name is then looked up in the asset
         * names: a listed name means DFS is not supported. A name that is not listed, or a missing
         * delegate, which gives an empty list, returns true.
         */
        private fun isDfsSupported(): Boolean {
            val transportProxy =
                (ServiceContainer.registry.definitions.resolve(TransportProxy::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: " + TransportProxy::class.java.name
                    )) as TransportProxy
            val agents = transportProxy.getAgents()

            val dev: DeviceInfo2 = agents.lastOrNull {
                it.transportType == ConnectorType.GATT.value && it.deviceType == DeviceType2.ALL.code
            } ?: return false

            val assets =
                (ServiceContainer.registry.definitions.resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: " + AssetResourceRepository::class.java.name
                    )) as AssetResourceRepository
            val accessoryName: String = dev.displayName

            val assetNames = assets.delegate?.assetNames.orEmpty()
            if (assetNames.contains(accessoryName)) {
                logConnectionWarningWithTag(
                    TAG,
                    "current accessory model $accessoryName not support DFS"
                )
                return false
            } else {
                logConnectionWarningWithTag(
                    TAG,
                    "current accessory $accessoryName isSupportDFS"
                )
                return true

            }
        }

        /**
         * Adds a text for known failure reasons. For example, message "connect" with the BUSY code
         * logs "connect,code: <code> (BUSY: ...)", while an unknown code leaves the parentheses
         * empty.
         */
        @JvmStatic
        fun logP2pError(manager: PantaP2pManager, code: Int, message: String) {
            logConnectionErrorWithTag(
                TAG, "$message,code: $code " + "(" +
                        when (code) {
                            // Indicates that the operation failed due to an internal error.
                            P2pFailureReason.ERROR ->
                                "ERROR: Indicates that the operation failed due to an internal error."

                            // Indicates that the operation failed because p2p is unsupported on the device.
                            P2pFailureReason.P2P_UNSUPPORTED ->
                                "P2P_UNSUPPORTED: Indicates that the operation failed because p2p is unsupported on the device."

                            // fail to perform the current operation because the framework is busy and
                            // unable to service the request
                            P2pFailureReason.BUSY ->
                                "BUSY: Indicates that the operation failed because the framework is busy and unable to service the request"

                            // Indicates that the discoverServices failed because no service requests are added. Use
                            // addServiceRequest to add a service request
                            P2pFailureReason.NO_SERVICE_REQUESTS ->
                                "NO_SERVICE_REQUESTS: Indicates that the discoverServices failed because no service requests are added. Use addServiceRequest to add a service"

                            else -> ""
                        } + ")"
            )

        }

        /**
         * Builds a non-persistent config from the decision's network name, passphrase and
         * operating frequency. A missing builder or a reflective exception returns null, but a
         * missing network name or passphrase throws P2pParamException to the caller.
         */
        @Throws(P2pParamException::class)
        private fun createP2pConfig(decision: P2pNegoParameters): P2pConfig? {
            try {
                // A new Lazy is built on every call, so the factory lookup runs each time and
                // nothing is cached between calls.
                val builder = lazy<WifiP2pFactory>(P2pServiceLookup).value.createConfigBuilder()
                if (builder == null) {
                    logConnectionErrorWithTag(TAG, "create config builder error")
                    return null
                }
                val networkName = decision.getNetworkName()
                    ?: throw P2pParamException("networkName was not set in decision")
                val namedBuilder = builder.setNetworkName(networkName)
                val passphrase = decision.getPassphrase()
                    ?: throw P2pParamException("passphrase was not set in decision")
                return namedBuilder.setPassphrase(passphrase)
                    .setGroupOperatingFrequency(decision.getOperatingFreq())
                    .disablePersistentMode()
                    .build()
            } catch (e: NoSuchMethodException) {
                logConnectionErrorWithTag(TAG, "create config throw exception:$e")
                return null
            } catch (e: SecurityException) {
                logConnectionErrorWithTag(TAG, "create config throw exception:$e")
                return null
            } catch (e: IllegalAccessException) {
                logConnectionErrorWithTag(TAG, "create config throw exception:$e")
                return null
            } catch (e: IllegalArgumentException) {
                logConnectionErrorWithTag(TAG, "create config throw exception:$e")
                return null
            } catch (e: java.lang.reflect.InvocationTargetException) {
                logConnectionErrorWithTag(TAG, "create config throw exception:$e")
                return null
            }
        }

        /**
         * The config is built before anything else is checked, so a decision with no name or
         * passphrase fails first. Status 2 is written even when the bridge is null or permissions
         * are missing. A null channel or config throws, and otherwise the config and callback go
         * to the bridge's createGroup.
         */
        @SuppressLint("MissingPermission")
        @Throws(P2pParamException::class)
        private fun connectP2p(
            manager: WifiP2pManagerBridge?,
            channel: WifiP2pManagerBridge.ChannelTask?,
            decision: P2pNegoParameters,
            callback: ConnectFailureCallback,
            tracker: P2pGroupTracker
        ) {
            logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_CONNECT")
            logConnectionInfoWithTag(
                TAG,
                "connect " + AddressFormatter.format(decision.getNetworkName()) + " frequency:" + decision.getOperatingFreq()
            )
            val config = createP2pConfig(decision)
            tracker.updateStatus(2)
            if (manager != null) {
                if (channel == null) {
                    throw P2pParamException("channel is null")
                }
                if (config == null) {
                    throw P2pParamException("config is null")
                }
                if (!WifiExtension.hasWifiPermissions()) {
                    logConnectionWarningTagged(
                        "IWifiP2pManagerExtension",
                        "Lack of runtime permissions, fail to connectP2p."
                    )
                    return
                }
                manager.createGroup(channel, config, callback)
            }
        }

        @SuppressLint("MissingPermission")
        @Throws(P2pParamException::class)
        private fun createGroupP2p(
            manager: WifiP2pManagerBridge?,
            channel: WifiP2pManagerBridge.ChannelTask?,
            decision: P2pNegoParameters,
            callback: CreateGroupCallback
        ) {
            logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_CREATE_GROUP")
            if (decision is DirectDecision && decision.isQr) {
                logConnectionInfoWithTag(TAG, "EVENT_SND_P2P_CREATE_GROUP NONE DECISION $decision")
                if (manager != null) {
                    if (channel == null) {
                        throw P2pParamException("channel is null")
                    }

                    var config: P2pConfig?
                    if (decision.operatingFreq < 1) {
                        logConnectionInfoWithTag(TAG, "default config")
                        config = null
                    } else {
                        config = createP2pConfig(decision)
                    }
                    if (!WifiExtension.hasWifiPermissions()) {
                        logConnectionWarningTagged(
                            "IWifiP2pManagerExtension",
                            "Lack of runtime permissions, fail to createGroup."
                        )
                        return
                    }
                    manager.connect(channel, config, callback)
                }
            } else {
                logConnectionInfoWithTag(
                    TAG, "createGroup " + AddressFormatter.format(
                        decision.getNetworkName()
                    ) + " frequency:" + decision.getOperatingFreq()
                )
                // Unlike connectP2p, a null config here does not throw; it goes to the bridge as
                // it is.
                val config = createP2pConfig(decision)
                logConnectionInfoWithTag(TAG, "p2pManager: $manager")
                if (manager != null) {
                    if (channel == null) {
                        throw P2pParamException("channel is null")
                    }
                    if (!WifiExtension.hasWifiPermissions()) {
                        logConnectionWarningTagged(
                            "IWifiP2pManagerExtension",
                            "Lack of runtime permissions, fail to createGroup."
                        )
                        return
                    }
                    manager.connect(channel, config, callback)
                }
            }
        }
    }
}
