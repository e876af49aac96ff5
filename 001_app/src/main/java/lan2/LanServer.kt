/*
 * Keeps a coroutine loop that repeatedly asks the connection coordinator to accept a LAN
 * connection on WLAN TCP port 10152, each time with a new LanConnectCallback. Construction wires
 * system events only for an admin user in the named process. startLanServer is gated by
 * serverStarted and canStartService, and stopLanServer undoes it. requestId, acceptDecision and
 * the companion linkTypeByKey are shared with LanConnectCallback. The loop limits itself to fewer
 * than five accepts within a 4-second window and stops the server when that limit is hit.
 */
package lan2

import holder.AgentHolder
import android.app.Application
import app.common.CommonHelper
import app.connection4.DisplayDeviceManager
import app.talvono.ScpConnectEventStatistics
import app.contract.DeviceType2
import app.discovery.DiscoveryDialogController
import app.events.EventBusRegistry
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.senseless.SenselessCustomBroadcaster
import app.wifi.WifiEventRegistrar
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.ConnectionModeWithData
import connection.ConnectionStatus
import connection.DeviceConnectParams
import connection.ServiceConnectOptions
import connection.WlanTcpConnector
import connection.connector.ConnectorType
import connection.scp.DeviceInfo2
import connection.scp.KeyType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.account.ndsf.Ndsf
import peldato.config.SystemSettingsReader
import app.toggle.ToggleHolder
import statistics.StatisticsTracker
import sysevent.SysEventTopic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * LAN 服务端实现，负责监听端口，接收客户端连接，并处理连接请求和断开连接等事件
 */

class LanServer() {
    val connectionManager: ConnectionCoordinatorProxy by lazy(ConnectionServiceResolver)

    companion object {
        // In the companion, so it is shared across instances; it is filled by LanConnectCallback
        // and keyed by the hex device id.
        val linkTypeByKey = ConcurrentHashMap<String, DeviceInfo2.LinkType>()
    }

    /**
     * serverJob runs in this scope on the IO dispatcher.
     */
    internal val scope: CoroutineScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)

    /**
     * Guards startLanServer against a second loop; it is written only inside the synchronized
     * start and stop methods.
     */
    @Volatile
    var serverStarted: Boolean = false

    @Volatile
    var requestId: Int = 0
    var connectMode = KeyType.BOTH
    /**
     * Replaced by LanConnectCallback for each dialog. It is completed with true or false by the
     * ConnectAccepted and ConnectRejected handlers, or with null by the callback itself.
     */
    var acceptDecision: CompletableDeferred<Boolean?> = CompletableDeferred()
    /**
     * Start of the current rate-limit window; it begins at construction time.
     */
    var lastAcceptTime: Long = System.currentTimeMillis()
    val acceptedCount: AtomicInteger = AtomicInteger()

    /** Set while the TCP server holds an open stream (set on stream create, cleared on close). */
    val connectionState: AtomicBoolean = AtomicBoolean(false)
    var serverJob: Job? = null
    val logger = TaggedLogger(
        tag = "service dispatcher",
        prefix = "LanServerImpl",
    )

    val connectionNotifier = SenselessCustomBroadcaster()

    val deviceRepository: DisplayDeviceManager by lazy(DisplayDeviceManagerResolver)
    val dialogService: DiscoveryDialogController by lazy(DiscoveryDialogControllerResolver)
    val eventBus: EventBusRegistry by lazy(BleServiceLocator)
    val accountInfoProvider: AgentHolder by lazy(NetworkServiceLookup)
    val deviceServiceProvider: Ndsf by lazy(DeviceServiceLazy)
    val peerServiceProvider: StatisticsTracker by lazy(PeerServiceLazy)
    val quickSwitchProvider: ToggleHolder by lazy(AccessoryRegistryResolver)
    val settingsProvider: SystemSettingsReader by lazy { deviceService }

    val listener: AccountStateListener = AccountStateListener(this@LanServer)

    /**
     * Non-null only when the init conditions below hold.
     */
    var discovery: WifiEventRegistrar? = null

    /**
     * When the admin check fails or the process name differs, no handlers are registered and
     * discovery stays null; a failed admin lookup counts as not admin.
     */
    init {
        if (settingsProvider.isAdminUser().getOrDefault(false) &&
            Application.getProcessName() == "com.heytap.accessory"
        ) {
            discovery = WifiEventRegistrar(
                onPrimaryEvent = WifiOnLambda(this),
                onSecondaryEvent = DialogDismissLambda(this),
            )
            discovery!!.registerListeners()
            eventBus.register(SysEventTopic.ManualSwitchOn, QuickOnLambda(this))
            eventBus.register(SysEventTopic.ManualSwitchOff, QuickOffLambda(this))
            eventBus.register(SysEventTopic.Foreground, AdminForegroundLambda(this))
            eventBus.register(SysEventTopic.Background, AdminBackgroundLambda(this))
            eventBus.register(SysEventTopic.ScreenOff, ScreenOffHeartbeatLambda)
            eventBus.register(SysEventTopic.ScreenOn, ScreenOnLambda(this))
            eventBus.register(SysEventTopic.CellularSwitchChanged, CellularSwitchLambda(this))
            // The connect dialog's answer to the request that LanConnectCallback waits on.
            eventBus.register(SysEventTopic.ConnectAccepted) { _, _ -> acceptDecision.complete(true) }
            eventBus.register(SysEventTopic.ConnectRejected) { _, _ -> acceptDecision.complete(false) }
            // The account listener is added only when the Ndsf service is present.
            deviceServiceProvider.service?.addAccountStateListener(listener)
        }
    }

    /**
     * 若非管理员用户， 则不启动服务
     * 若快速切换未开启， 则不启动服务
     */
    fun canStartService(reason: String): Boolean {
        val isAdmin = settingsProvider.isAdminUser().getOrDefault(false)
        if (!isAdmin) {
            logger.warnWithThrowable("foreground progress is not admin user, return.", null)
            return false
        }
        val quickSwitchEnabled = quickSwitchProvider.getEnabled().getOrNull()
        logger.warn("checkStartServiceAddition: Quick device switch state: $quickSwitchEnabled")
        if (quickSwitchEnabled != true) {
            logger.warnWithThrowable("Quick device switch is off, return.", null)
            return false
        }
        // 登录、登出以外的场景，已存在 Mac/PC 局域网连接时不启动
        if (!(reason == "account_login" || reason == "account_logout") && hasMacOrPcLink()) {
            logger.warnWithThrowable("has mac link, return.", null)
            return false
        }
        return true
    }

    /**
     * 判断是否存在Mac或PC的连接， 根据DisplayDevice map中的connectState来筛选 Mac 或  PC 设备
     */
    fun hasMacOrPcLink(): Boolean {
        // A failed repository result throws out of this method, and out of canStartService and
        // startLanServer.
        val displayDevices = deviceRepository.getDevices().getOrThrow()
        logger.warn("hasMacOrPcLink, connectedDevices: $displayDevices")
        // Unlike closeLanConnection, deviceState is not checked; any WLAN_TCP key in connectState
        // counts.
        val filterDevice = displayDevices.filter { device ->
            (
                device.deviceType == DeviceType2.MACBOOK ||
                    device.deviceType == DeviceType2.IMAC ||
                    device.deviceType == DeviceType2.PC
                ) &&
                device.connectState.containsKey(ConnectorType.WLAN_TCP)
        }
        if (filterDevice.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * Synchronized with stopLanServer, and serverStarted is set before the launch, so repeated
     * calls return early instead of starting a second loop.
     */
    @Synchronized
    fun startLanServer(reason: String) {
        logger.warn("startLanServer($reason)")
        if (serverStarted) {
            logger.warn("server is started")
            return
        }
        if (!canStartService(reason)) {
            return
        }
        serverStarted = true

        // These stream handlers are unregistered again in stopLanServer.
        eventBus.register(SysEventTopic.TcpServerStreamCreate, StateUpdateAction(this))
        eventBus.register(SysEventTopic.TcpServerStreamClose, SetFlagFalseLambda(this))

        serverJob = scope.launch {
            while (true) {
                if (!isActive) {
                    logger.warnWithThrowable("acceptJob is not active!", null)
                    break
                }
                val connectCallback = LanConnectCallback(this@LanServer)

                // Uses the repository's OPENED agent client, or a default AgentClient when there
                // is none.
                connectionManager.queryConnection(
                    ServiceConnectOptions(
                        deviceRepository.getAgentClient(ConnectionStatus.OPENED)
                            ?: AgentClient(
                                agentId = "default",
                                channelName = "default channel",
                                appName = "default",
                                pkg = "default",
                                pid = 0,
                                role = ConnectionStatus.OPENED,
                            ),
                        WlanTcpConnector(port = 10152),
                        ConnectionModeWithData(),
                        DeviceConnectParams(
                            connectionInfo = connectMode,
                        ),
                    ).apply {
                        cachedState = connectCallback
                    },
                )
                // Worked trace: if more than 4000 ms have passed since lastAcceptTime, the window
                // restarts and the count returns to 0. Otherwise the fifth call inside the window
                // breaks the loop. For example, calls 500 ms apart after a reset give counts 1 to
                // 5, and the fifth breaks.
                val acceptCount = acceptedCount.incrementAndGet()
                val now = System.currentTimeMillis()
                val time = now - lastAcceptTime
                logger.warn("startLanServer acceptedCount:$acceptCount")
                // 需要判断调用时间， 避免过于频繁的调用 accept 函数
                // 判断方式时4秒内未调用过 accept 函数则重置 acceptedCount
                if (time > 4000L) {
                    lastAcceptTime = now
                    acceptedCount.set(0)
                } else {
                    // 如果4秒内调用了5次及以上 accept 函数则认为调用过于频繁，需要中断循环
                    if (acceptCount > 4) {
                        logger.error("call accept too frequently, break loop and reset acceptedCount!", null)
                        acceptedCount.set(0)
                        break
                    }
                }
                // Spaces the attempts out and also lets a cancel from stopLanServer end the loop
                // here.
                delay(500L)
                logger.debug("start server accept once after 500ms")
            }
            // Still active only after the rate-limit break. Stopping then clears serverStarted, so
            // a later startLanServer can run again.
            if (isActive) {
                stopLanServer("server_stop")
            }
        }
    }

    /**
     * 关闭服务端
     */
    @Synchronized
    fun stopLanServer(reason: String) {
        // Runs whether or not the server was started, passing the last requestId to
        // setNetworkStatus before cancelling the job.
        logger.warn("stopLanServer: $requestId, $reason")
        serverStarted = false
        connectionManager.setNetworkStatus(requestId)
        serverJob?.cancel()
        eventBus.unregister(SysEventTopic.TcpServerStreamCreate)
        eventBus.unregister(SysEventTopic.TcpServerStreamClose)
        ConnectionLog.logConnectionInfoWithTag("ScpConnectEventStatistics", "clearEvent")
        ScpConnectEventStatistics.connectEvents.clear()
    }
}
