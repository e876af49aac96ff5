/*
 * Serves the connection service by overriding StreamRequestBase hooks and listing the request
 * handlers it exposes. awaitReady brings subsystems up in sequence: P2P cleanup and status, the
 * display device manager, the LAN queue loaded from the key store, repositories, the SolleTo soft
 * AP monitor restored from shared preferences, the LAN heartbeat and a log-transfer receiver.
 * setStatus passes a dead process id to the coordinator, display manager, channel service and
 * agent holder. It also restores soft AP settings when that id is the monitored SolleTo process.
 * shutdown undoes the display, P2P and log-listener setup, and several collaborators come lazily
 * from ServiceContainer through lazyInit.
 */
package connection

import android.content.Context
import android.content.IntentFilter
import ability.server.CheckLocalAbilityProcessor
import ability.server.GetAppIdByPackageNameProcessor
import ability.server.GetCachedDevicesByAbilityProcessor
import app.AppContext
import app.accountconfig.AccountLoginIntentProcessor
import app.accountconfig.AccountLoginStatusProcessor
import app.common.SolleToProcessMonitor
import app.common.TetheringCallback
import app.connection.server.AcceptCompatAccessoryHandler
import app.connection.server.AcceptPayloadHandler
import app.connection.server.AcceptRawConnectionHandler
import app.connection.server.AccountHashProcessor
import app.connection.server.AccountUserNameProcessor
import app.connection.server.AgentsRegisterProcessor
import app.connection.server.BlacklistProcessor
import app.connection.server.CancelGlobalConnectionHandler
import app.connection.server.CancelPairHandler
import app.connection.server.CancelPayloadHandler
import app.connection.server.CellularStatusHandler
import app.connection.server.CheckAccessoryAvailableHandler
import app.connection.server.CloseCompatScpHandler
import app.connection.server.CloseConnectionHandler
import app.connection.server.CloseGlobalDeviceConnectionProcessor
import app.connection.server.CloseRawConnectionHandler
import app.connection.server.CompatAccessoryProcessor
import app.connection.server.CompatScpConnectProcessor
import app.connection.server.CompatScpEventHandler
import app.connection.server.CompatScpPayloadHandler
import app.connection.server.CompatScpSavePairDeviceProcessor
import app.connection.server.ConnectedP2pDeviceIdListProcessor
import app.connection.server.ConnectionHoldingProcessor
import app.connection.server.ConnectionListProcessor
import app.connection.server.FetchDeviceStatusProcessor
import app.connection.server.GetLocalProtocolDeviceIdHandler
import app.connection.server.GetModelIdHandler
import app.connection.server.GetModelIdResUriHandler
import app.connection.server.GetOSVersionHandler
import app.connection.server.GetP2pConnectStatusHandler
import app.connection.server.GetP2pStatusHandler
import app.connection.server.GetSocketQosHandler
import app.connection.server.GetSocketScoreHandler
import app.connection.server.IsP2pPhysicalSupportedProcessor
import app.connection.server.NotifyAgentConnectedHandler
import app.connection.server.RawConnectionPayloadHandler
import app.connection.server.RegisterCompatScpProcessor
import app.connection.server.RegisterP2PPhysicalCallbackHandler
import app.connection.server.RegisterPayloadReceiverProcessor
import app.connection.server.RegisterQosObserverHandler
import app.connection.server.RejectPayloadHandler
import app.connection.server.RequestConnectionProcessor
import app.connection.server.RequestGlobalDeviceConnectionProcessor
import app.connection.server.RequestRawConnectionProcessor
import app.connection.server.SendCompatPayloadProcessor
import app.connection.server.SendPayloadProcessor
import app.connection.server.SetRawConnectionPayloadProcessor
import app.connection.server.StartPairProcessor
import app.connection.server.UnbindDeviceProcessor
import app.connection.server.UnregisterAgentsProcessor
import app.connection.server.UnregisterP2PPhysicalCallbackProcessor
import app.connection.server.UnregisterPayloadReceiverHandler
import app.connection.server.UnregisterQosObserverHandler
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import app.dispatch.RequestHandler
import app.dispatch.StreamRequestBase
import app.lan.LanPersistentConnectManager
import app.lan.NetworkLostHandler
import app.lan.NetworkUpdateHandler
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.p2p.cleaner.P2pConnectionCleaner
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import com.oplus.pantaconnect.connectionservice.sync.OplusLogListener
import com.oplus.peldato.datatrans.dbr.EventConsumer
import di.definition.DefinitionException
import app.connection4.DeviceConnectionAgent as AgentHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import p2p.collision.DelegatingP2pStatusProcessor
import pair.persistence.AccountKeyRepository
import pair.persistence.SpDeviceIdRepository
import peldato.config.AbilityRepository
import app.veldano.AesCtrKeyStore
import sysevent.SysEventTopic
import wifi.handler.GetRecordWifiConfigsHandler
import wifi.handler.GetSoftApWifiConfigHandler
import wifi.handler.GetWifiConfigHandler
import wifi.handler.RegisterSoftApListenerHandler
import wifi.handler.UnRegisterSoftApListenerHandler

class ConnectionRequestDispatcherImpl : StreamRequestBase() {
    override val logger = TaggedLogger("service dispatcher", "ConnectionRequestDispatcher")

    /**
     * Always the value of connectionName, "Connection".
     */
    override val serviceName: String get() {
        return connectionName
    }

    /**
     * Receives the id of a dead process; each collaborator gets onProcessDied(pid), and the agent
     * holder is told last, after any soft AP restore below.
     */
    override fun setStatus(pid: Int) {
        logger.debug("the process: $pid is dead.")
        // A local lazy delegate, so the coordinator is resolved again on every call; if
        // ServiceContainer lacks the type, DefinitionException propagates and the later
        // notifications in this method don't run.
        val coordinator by lazyInit<ConnectionCoordinatorProxy>()
        coordinator.onProcessDied(pid)
        val displayDeviceManager by lazyInit<DisplayDeviceManager>()
        displayDeviceManager.onProcessDied(pid)
        // The compat SCP processors the process registered go, so its agent addresses' packets wake it again.
        app.connection.server.ConnectionServiceLocatorAlt.getChannelService().setMode(pid)

        // Restore the soft AP config and switch when the monitored SolleTo process dies
        val monitor = SolleToProcessMonitor.instanceLazy.value
        // The > 0 test means an unset or non-positive monitoredPid never matches, even if pid
        // equals it; only the monitored SolleTo process triggers the restore.
        if (SolleToProcessMonitor.monitoredPid > 0 && pid == SolleToProcessMonitor.monitoredPid) {
            ConnectionLog.info("SolleToProcessMonitor", "restoreApConfigAndSwitch")
            val wifiConfigurationManager = monitor.wifiConfigurationManager
            // Records whether the AP was on, because that picks how the switch is turned back on
            // below: via restoreApSwitch in a coroutine after a close, or directly via
            // startTethering otherwise.
            val closedFirst: Boolean
            if (wifiConfigurationManager.isSoftApEnabled()) {
                ConnectionLog.info("SolleToProcessMonitor", "current is enabled , close ap first")
                wifiConfigurationManager.closeSoftAp()
                closedFirst = true
            } else {
                closedFirst = false
            }
            // Applied after the close above and before any switch restore, so the switch is
            // brought back only once the saved configuration is set.
            wifiConfigurationManager.setSoftApConfiguration(monitor.parseApConfig(SolleToProcessMonitor.savedConfig))
            if (SolleToProcessMonitor.switchEnabled) {
                if (closedFirst) {
                    // Launched on the monitor's scope, so setStatus returns, and the agent holder
                    // is notified, without waiting for the switch to come back.
                    SolleToProcessMonitor.scope.launch { monitor.restoreApSwitch() }
                } else {
                    ConnectionLog.info("WifiConfigurationManager", "turnOnSoftApSwitch")
                    // When the AP was already off, the tethering start request is made directly
                    // from this thread with a new TetheringCallback.
                    wifiConfigurationManager.connectivityManager.startTethering(0, false, TetheringCallback())
                }
            }
            // The launched linkToDeath coroutine is stored in restoreJob, replacing whatever job
            // was held there.
            SolleToProcessMonitor.restoreJob = SolleToProcessMonitor.scope.launch { monitor.linkToDeath() }
        }

        val agentHolder by lazyInit<AgentHolder>()
        agentHolder.onProcessDied(pid)
    }

    /**
     * Tears down what awaitReady set up; unregisterReceiver throws IllegalArgumentException for a
     * receiver that isn't registered, so this expects awaitReady to have reached its receiver
     * registration.
     */
    override suspend fun shutdown() {
        displayDeviceManagerService.stop()
        p2pStatusProcessor.release()
        p2pConnectionCleaner.onClosed()
        ConnectionLog.info("OplusLogListener", "unregisterBroadcastReceiver")
        OplusLogListener.logKitManager.service?.unregisterListener()
        OplusLogListener.context.unregisterReceiver(OplusLogListener.receiver)
    }

    override suspend fun awaitReady(): Boolean {
        // Startup is shutdown in reverse for the display manager and P2P processor, and the
        // cleaner's onClosed is called on both paths.
        p2pConnectionCleaner.onClosed()
        p2pStatusProcessor.init()
        displayDeviceManagerService.start()

        val manager = lanPersistentConnectManager
        // Locking the queue makes the load, dedupe and replace below one step for any other code
        // that synchronizes on veldaNoDataQueue; old contents are discarded, not merged.
        synchronized(manager.veldaNoDataQueue) {
            val repository = AesCtrKeyStore.AesCtrKeyStoreHolder.instance
            val records = repository.dao.all
            // Every stored record passes through an EventConsumer built on the same repository
            // before deduplication.
            records.forEach(EventConsumer(repository, 1))
            // Only the deduplicated result enters the queue from this load.
            val lanDevices = LanPersistentConnectManager.deduplicateVeldaNoData(records)
            manager.veldaNoDataQueue.clear()
            manager.veldaNoDataQueue.addAll(lanDevices)
            ConnectionLog.debug("LanPersistentConnectManager", "onLoadFromDbFinished: lan = ${manager.veldaNoDataQueue}")
            // With no stored LAN devices, neither the paired check nor the NetworkLost and
            // NetworkUpdate subscriptions happen.
            if (manager.veldaNoDataQueue.isNotEmpty()) {
                // runBlocking holds this thread, and with it the queue lock, until
                // checkIfPairedLan completes, so any other code synchronizing on the queue waits
                // that long.
                runBlocking { manager.checkIfPairedLan() }
                manager.eventBus.subscribe(SysEventTopic.NetworkLost, NetworkLostHandler(manager))
                manager.eventBus.subscribe(SysEventTopic.NetworkUpdate, NetworkUpdateHandler(manager))
            }
        }

        heartbeatService.clear()
        probeService.loadAccountKeys()
        // A null delegate (or a null result from init) throws IllegalStateException, so
        // create fails by exception rather than returning false.
        apConfigService.delegate?.init() ?: error("ability init fail")

        // Reached only if ability init succeeded; a throw above skips everything from here,
        // including the receiver registration that shutdown later undoes.
        val monitor = SolleToProcessMonitor.instanceLazy.value
        ConnectionLog.info("SolleToProcessMonitor", "initialize")
        try {
            val sharedPreferences = SolleToProcessMonitor.appContext().getSharedPreferences("SolleToProcessMonitor", 0)
            // A missing key yields 0, which the > 0 check treats as nothing saved.
            val pid = sharedPreferences.getInt("key_pid", 0)
            ConnectionLog.info("SolleToProcessMonitor", "restoreFromLocal, pid $pid")
            if (pid > 0) {
                val isRunning = SolleToProcessMonitor.isProcessRunning(pid)
                ConnectionLog.info("SolleToProcessMonitor", "restoreApConfigAndSwitchFromSp, isRunning = $isRunning")
                // Called with the running flag whether or not the saved process survived.
                monitor.restoreApConfig(sharedPreferences.getString("key_config", ""), isRunning)
                val switchEnabled = sharedPreferences.getBoolean("key_switch", false)
                // A live saved pid is adopted along with its switch flag, so setStatus will
                // restore the AP when it dies; a dead one has its stored state cleared.
                if (isRunning) {
                    SolleToProcessMonitor.switchEnabled = switchEnabled
                    SolleToProcessMonitor.monitoredPid = pid
                } else {
                    SolleToProcessMonitor.clearLocal()
                }
            }
        } catch (e: Exception) {
            // Any failure in the restore is logged and swallowed, so startup continues with the
            // monitor left as the block set it before failing.
            androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logError("restoreFromLocal, error ", e, "SolleToProcessMonitor")
        }

        // True only when the FLAG_DEBUGGABLE bit is set in the app's flags; an app without that
        // bit passes false.
        LanHeartbeat.init(AppContext.get().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0)

        ConnectionLog.info("OplusLogListener", "registerBroadcastReceiver")
        OplusLogListener.logKitManager.service?.registerListener()
        val filter = IntentFilter("oplus.intent.action.LOGKIT_TRANSFER_FINISHED")
        // Registered exported so the log-transfer action can arrive from other apps; returning
        // true is the only non-throwing outcome of this method.
        OplusLogListener.context.registerReceiver(OplusLogListener.receiver, filter, Context.RECEIVER_EXPORTED)
        return true
    }

    private val connectionName = "Connection"

    /**
     * Typed as AgentStateListener; only onClosed is used, on both startup and shutdown.
     */
    private val p2pConnectionCleaner: AgentStateListener = P2pConnectionCleaner()

    /**
     * Taken eagerly when the dispatcher is constructed, unlike the lazyInit fields below.
     */
    private val lanPersistentConnectManager: LanPersistentConnectManager =
        LanPersistentConnectManager.instanceLazy.value

    /**
     * These delegates resolve from ServiceContainer on first access inside awaitReady or shutdown;
     * an unregistered type throws DefinitionException there, not at construction.
     */
    private val displayDeviceManagerService by lazyInit<DisplayDeviceManager>()

    private val p2pStatusProcessor by lazyInit<DelegatingP2pStatusProcessor>()

    private val heartbeatService by lazyInit<SpDeviceIdRepository>()

    private val probeService by lazyInit<AccountKeyRepository>()

    private val apConfigService by lazyInit<AbilityRepository>()

    /**
     * Built once per dispatcher, so every handler is created up front regardless of which requests
     * arrive.
     */
    override val handlers = listOf<RequestHandler>(
        AgentsRegisterProcessor(),
        UnregisterAgentsProcessor(),
        RequestConnectionProcessor(),
        StartPairProcessor(),
        CloseConnectionHandler(),
        RequestGlobalDeviceConnectionProcessor(),
        CloseGlobalDeviceConnectionProcessor(),
        GetWifiConfigHandler(),
        GetRecordWifiConfigsHandler(),
        GetSoftApWifiConfigHandler(),
        RegisterSoftApListenerHandler(),
        UnRegisterSoftApListenerHandler(),
        SendPayloadProcessor(),
        AcceptPayloadHandler(),
        RejectPayloadHandler(),
        CancelPayloadHandler(),
        RegisterPayloadReceiverProcessor(),
        UnregisterPayloadReceiverHandler(),
        GetSocketQosHandler(),
        GetSocketScoreHandler(),
        ConnectionHoldingProcessor(),
        RegisterQosObserverHandler(),
        UnregisterQosObserverHandler(),
        CheckLocalAbilityProcessor(),
        GetCachedDevicesByAbilityProcessor(),
        GetAppIdByPackageNameProcessor(),
        AccountLoginIntentProcessor(),
        AccountLoginStatusProcessor(),
        CancelGlobalConnectionHandler(),
        GetP2pStatusHandler(),
        ConnectionListProcessor(),
        GetModelIdResUriHandler(),
        GetModelIdHandler(),
        GetLocalProtocolDeviceIdHandler(),
        AccountHashProcessor(),
        AccountUserNameProcessor(),
        CancelPairHandler(),
        IsP2pPhysicalSupportedProcessor(),
        RegisterP2PPhysicalCallbackHandler(),
        UnregisterP2PPhysicalCallbackProcessor(),
        GetOSVersionHandler(),
        BlacklistProcessor(),
        FetchDeviceStatusProcessor(),
        CellularStatusHandler(),
        NotifyAgentConnectedHandler(),
        CompatScpConnectProcessor(),
        RegisterCompatScpProcessor(),
        CloseCompatScpHandler(),
        SendCompatPayloadProcessor(),
        CompatScpPayloadHandler(),
        CompatScpEventHandler(),
        CompatAccessoryProcessor(),
        AcceptCompatAccessoryHandler(),
        CheckAccessoryAvailableHandler(),
        CompatScpSavePairDeviceProcessor(),
        RequestRawConnectionProcessor(),
        CloseRawConnectionHandler(),
        RawConnectionPayloadHandler(),
        AcceptRawConnectionHandler(),
        SetRawConnectionPayloadProcessor(),
        GetP2pConnectStatusHandler(),
        ConnectedP2pDeviceIdListProcessor(),
        UnbindDeviceProcessor()
    )

    /**
     * Lazily resolves an instance of [T] from the service container.
     */
    private inline fun <reified T : Any> lazyInit(): Lazy<T> = lazy {
        (ServiceContainer.instance.scope.registry.resolve(T::class.java)
            ?: throw DefinitionException("can not resolve class: " + T::class.java.name)) as T
    }
}
