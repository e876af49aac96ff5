/*
 * Tracks LAN peers per device id as seekers and providers, and drives them from callbacks about
 * the local access point, channel connects and closes, and data bus events. Local AP info arrives
 * through the network callbacks and is cached in localApInfo. A seeker is connected only when its
 * peer's cached AP info matches the local one by MAC and subnet, and a ping then sets its retry
 * count. The isBtExisted and isLanExisted flags are cleared before tryClearSeeker and
 * tryClearProvider run, and those remove an entry only when both flags are false. Socket QoS
 * changes fan out to observers, and a reconnect strategy records per-device and global conditions
 * used after self-cure; nothing arrives until start() registers the manager.
 */
package lan2

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Pair
import app.common.CommonHelper
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.device6.AppContextHolder
import app.contract.DeviceType2
import app.events.EventBusRegistry
import app.hex.maskIdentifier
import app.hex.hexToBytes
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import peldato.config.LanRusConfig
import peldato.config.LanRusConfigReader
import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import device2.RetryMode
import device2.UidType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import valrolin.NullSafeCallback
import pair2.DeviceRole
import reconnect.ReconnectStrategyImpl
import reconnect.SelfCureReconnector
import sysevent.SysEventTopic
import util.NetUtils
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A single shared instance is obtained through getInstance(). The three listener interfaces are
 * its entry points, and the String keys of its maps are peer device ids as the methods use them.
 */
class LanConnectManager : LanSessionListener, LanAcceptCallback, LanServerListener {
    companion object {
        /**
         * LanConnectManagerFactory builds the instance on the first getInstance(); SYNCHRONIZED
         * mode makes concurrent first calls share one instance.
         */
        private val instance: Lazy<LanConnectManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LanConnectManagerFactory)

        fun getInstance(): LanConnectManager {
            return instance.value
        }

        /**
         * Publishes a device's new state to ConnectedDeviceDisc. State 1 maps to CONNECTED, and
         * any other value, such as the 2 sent when a LAN channel closes, maps to DISCONNECTED.
         */
        fun notifyDeviceConnectionChanged(connectedDeviceAppModel: DisplayDevice, state: Int) {
            val displayDeviceState = if (state == 1) {
                DeviceConnectionState.CONNECTED
            } else {
                DeviceConnectionState.DISCONNECTED
            }
            // Works on the DisplayDevice returned by DisplayDeviceMapper.withUsedLocalIp rather
            // than on the argument itself.
            val useLocalIp = DisplayDeviceMapper.withUsedLocalIp(connectedDeviceAppModel, null)

            // The connect-state map is emptied and left holding only WLAN_TCP = true, whichever
            // state is being reported, so no other connector entry on this object survives.
            val useMap = useLocalIp.connectState
            useMap.clear()
            useMap[ConnectorType.WLAN_TCP] = true
            useLocalIp.deviceState = displayDeviceState
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "notifyDeviceConnectionChanged: $useLocalIp")
            ConnectedDeviceDisc.getInstance().updateDevice(useLocalIp, displayDeviceState, null)
        }
    }

    /**
     * Each locator resolves from the service container on the first .value, so a missing
     * registration surfaces as DefinitionException at that first use, not at construction.
     */
    private val channelManager: Lazy<NullSafeCallback> = lazy(ChannelServiceLocator)

    private val dbrService: Lazy<DataBusRouterWrapper> = lazy(DbrServiceLocator)

    @Volatile
    private var running: Boolean = false

    /**
     * Holds the peers this device seeks. An entry is added on a Bt channel connect with the seeker
     * role and removed by tryClearSeeker once both link flags are false; ConcurrentHashMap lets
     * callbacks and the coroutine in onDeviceConnected read it without a lock.
     */
    internal val lanSeekers: MutableMap<String, LanSeeker> = ConcurrentHashMap()

    /**
     * Holds the peers this device provides for. An entry is created on a Bt channel connect with
     * the provider role and removed by tryClearProvider only when no seeker shares its id.
     */
    private val lanProviders: MutableMap<String, LanProvider> = ConcurrentHashMap()

    /** lanProviders under the name the connection holding request reads. */
    internal val providers: Map<String, LanProvider> get() = lanProviders

    /**
     * Holds the last AP info known for each peer. onClientAccepted reads it to decide whether to
     * call tryConnectAp, and the seeker path in onDeviceConnected takes the remote IP from it.
     */
    internal val remoteApInfos: MutableMap<String, ApInfo> = ConcurrentHashMap()

    /**
     * Holds socket QoS per device. getSocketQos reads it, and handleQosUnAvailable removes the
     * entry before notifying observers.
     */
    internal val socketQosMap: MutableMap<String, SocketQos> = ConcurrentHashMap()

    /**
     * Holds the devices that got a connect (state 1) AP broadcast; sendApBroadcast sends a
     * disconnect broadcast only for devices in this set.
     */
    private val connectedDevices: MutableSet<String> = java.util.concurrent.CopyOnWriteArraySet()

    /**
     * CopyOnWriteArraySet lets the QoS notification loops iterate over a snapshot while observers
     * are added or removed.
     */
    internal val qosObservers: MutableSet<SocketQosHandler> = java.util.concurrent.CopyOnWriteArraySet()

    /**
     * Holds the connectivity manager and the listener list that start() adds this manager to; the
     * Wi-Fi event handlers registered in start() receive this holder.
     */
    private val dispatcher: LanNetworkHolder = LanNetworkHolder()

    /**
     * Records per-device conditions such as condition_lan_connected and trigger_self_cure, plus
     * global ones including wlan_opened. It also keeps the SelfCureReconnector stored per
     * (deviceId, 1) in onDeviceConnected.
     */
    private val reconnectStrategy: ReconnectStrategyImpl = ReconnectStrategyImpl()

    /**
     * Holds the AP info of this device's current network. It is replaced in onClientAccepted,
     * onClientRejected and retryFetchApInfo, cleared in onServerClosed, and compared with peers'
     * AP info in tryConnectAp.
     */
    internal var localApInfo: ApInfo = ApInfo()

    internal val defaultErrorCode = -50

    private val statusNotifier = SelfCureObserver()

    internal val configService: Lazy<LanRusConfigReader> = lazy(ConfigServiceLocator)

    /**
     * Read through configService once, on first access; getConfigStore() returns this cached
     * value.
     */
    internal val configStore: Lazy<LanRusConfig> = lazy { configService.value.getLanRusConfig() }

    private val bleService: Lazy<EventBusRegistry> = lazy(BleServiceLocator)

    /**
     * Registers the manager for what it reacts to: the primary Wi-Fi network's changes (through
     * the network holder), LAN RUS config changes, the self-cure setting, the data bus's links and
     * the LAN agent channel's connects and disconnects. A second start does nothing while running.
     */
    @Synchronized
    fun start() {
        // running is set before any registration, so if a locator or a registration throws, later
        // start() calls return here without retrying.
        if (running) return
        running = true
        val context = dispatcher.contextLazy.value
        dispatcher.connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        dispatcher.listeners.add(this)
        bleService.value.register(SysEventTopic.WifiAvailable, NetworkAvailableLambda(dispatcher))
        bleService.value.register(SysEventTopic.WifiLinkPropertiesChanged, NetworkLinkChangedLambda(dispatcher))
        bleService.value.register(SysEventTopic.WifiLost, NetworkLostLambda(dispatcher))
        bleService.value.register(SysEventTopic.RusConfigChanged, RusConfigChangedHandler(this))
        // The resolver and listener must be set before registerContentObserver, which reads
        // statusNotifier.resolver on the next line.
        statusNotifier.resolver = context.contentResolver
        statusNotifier.statusListener = selfCureListener
        statusNotifier.resolver.registerContentObserver(statusNotifier.uri, false, statusNotifier.settingsObserver)
        // If router is null, the data bus route is skipped without any log.
        dbrService.value.router?.addRoute(this)
        ConnectChannel.listeners.add(this)
    }

    override fun onServerReady() {
        ConnectionLog.logConnectionErrorWithTag("Lan_LanConnectManager", "onError, errorCode= -700")
    }

    override fun onClientAccepted(apInfo: ApInfo) {
        // Incomplete AP info leaves localApInfo and every peer untouched.
        if (apInfo.isIncomplete) {
            ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "onNetworkAvailable, but apInfo is null")
            return
        }
        localApInfo = apInfo
        val lanSeekersStr = LanUtil.describeMap(lanSeekers)
        val connectProvidersStr = LanUtil.describeMap(lanProviders)
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "onNetworkAvailable, mLanSeekers= $lanSeekersStr, mLanProviders= $connectProvidersStr",
        )

        // Each seeker is marked as having a peer address. A connect attempt is made only when that
        // peer's cached AP info is complete, and tryConnectAp may still decline it.
        for ((peerId, curSeeker) in lanSeekers) {
            curSeeker.hasPeerAddr = true
            val remoteApInfo = remoteApInfos[peerId]
            if (remoteApInfo != null && !remoteApInfo.isIncomplete) {
                tryConnectAp(remoteApInfo)
            } else {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "onNetworkAvailable, curSeeker can not find remoteApInfo, deviceId= $peerId")
            }
        }

        // Providers are told about the new AP whether or not their peers' AP info is known.
        for ((peerId, curProvider) in lanProviders) {
            curProvider.executeNetworkChanged(peerId, apInfo)
        }

        // This matches the wlan_opened value of true that each SelfCureReconnector is created with
        // in onDeviceConnected.
        reconnectStrategy.recordGlobalCondition("wlan_opened", true)
    }

    /**
     * Only refreshes localApInfo; unlike onClientAccepted, it neither connects seekers nor
     * notifies providers.
     */
    override fun onClientRejected(apInfo: ApInfo) {
        if (apInfo.isIncomplete) {
            ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "onNetworkChanged, but apInfo is null")
            return
        }
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "onNetworkChanged, apInfo= $apInfo")
        localApInfo = apInfo
    }

    /**
     * Runs even for incomplete apInfo. Every seeker and provider is told the network is lost and
     * has its QoS dropped, then localApInfo is cleared and both global conditions are reset.
     */
    override fun onServerClosed(apInfo: ApInfo) {
        val lanSeekersStr = LanUtil.describeMap(lanSeekers)
        val connectProvidersStr = LanUtil.describeMap(lanProviders)
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "onNetworkLost, mLanSeekers= $lanSeekersStr, mLanProviders= $connectProvidersStr",
        )
        for ((peerId, curSeeker) in lanSeekers) {
            curSeeker.hasPeerAddr = false
            curSeeker.executeNetworkLost(peerId, apInfo)
            // handleQosUnAvailable removes the QoS entry, so a device that is both seeker and
            // provider is notified once; the provider loop's second call only logs.
            handleQosUnAvailable(peerId)
        }
        for ((peerId, curProvider) in lanProviders) {
            curProvider.executeNetworkLost(peerId, apInfo)
            handleQosUnAvailable(peerId)
        }
        localApInfo.clear()
        reconnectStrategy.recordGlobalCondition("trigger_self_cure", false)
        reconnectStrategy.recordGlobalCondition("wlan_opened", false)
    }

    override fun onServerMessage(deviceId: String) {
        ConnectionLog.logConnectionWarningWithTag("Lan_LanConnectManager", "Lan_Track, onDataBusUnavailable, dvd= " + deviceId.maskIdentifier())
    }

    override fun onChannelClosed(deviceId: String, connectionType: ConnectorType) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track, onChannelDisconnected, dvd=" + deviceId.maskIdentifier() + ", connectionType=" + connectionType,
        )
        // Connector type ordinals: 2 Bt channel, 3 P2P channel, 4 Lan channel
        when (connectionType.ordinal) {
            // A P2P close only marks the seeker unavailable; both map entries and their link flags
            // stay.
            3 -> {
                val curSeeker = lanSeekers[deviceId]
                curSeeker?.isAvailable = false
            }
            // The disconnect runs while the operators are still registered. isBtExisted is cleared
            // afterwards, but no tryClear call follows, so the entries remain.
            2 -> {
                disconnectDevice(2, deviceId)
                refreshBtLinkState(deviceId, false)
            }
            // isLanExisted is cleared first so the tryClear calls can remove operators whose Bt
            // link is also gone. The seeker goes first because tryClearProvider keeps a provider
            // while a seeker with the same id exists.
            4 -> {
                refreshLanLinkState(deviceId)
                tryClearSeeker(deviceId)
                tryClearProvider(deviceId)
                reconnectStrategy.recordCondition(deviceId, "condition_lan_connected", false)
                reconnectStrategy.recordCondition(deviceId, "trigger_self_cure", false)

                // Reports DISCONNECTED only if ConnectedDeviceDisc still knows the device.
                ConnectedDeviceDisc.getInstance().findDevice(deviceId)?.let {
                    notifyDeviceConnectionChanged(it, 2)
                }
            }
            else -> {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "handleChannelDisconnected, but connectionType is invalid!")
            }
        }
    }

    override fun onErrorCode(connectionType: Int, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track, onDataBusDisconnected, dvd= " + deviceId.maskIdentifier() + ", connectionType= " + connectionType,
        )

        when (connectionType) {
            // Disconnects with reason 2 first, then clears isBtExisted so the following clears can
            // drop operators whose LAN flag is already false.
            32 -> {
                disconnectDevice(2, deviceId)
                refreshBtLinkState(deviceId, false)
                tryClearSeeker(deviceId)
                tryClearProvider(deviceId)
            }
            // Uses the same clear order as a LAN channel close, plus a state 2 AP broadcast run
            // off this thread. sendApBroadcast sends that broadcast only if a state 1 broadcast
            // went out for the device.
            16 -> {
                refreshLanLinkState(deviceId)
                tryClearSeeker(deviceId)
                tryClearProvider(deviceId)
                AsyncTaskRunner.run("SendApBroadcast", Runnable { sendApBroadcast(2, deviceId) })
                handleQosUnAvailable(deviceId)
            }
            else -> {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "onDataBusDisconnected, but connectionType is invalid!")
            }
        }
    }

    override fun onDeviceConnected(deviceId: String, connectionType: ConnectorType, operatorType: ConnectRole, deviceType: DeviceType2?) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track, onChannelConnected, dvd= " + deviceId.maskIdentifier() + ", connectionType= " + connectionType + ", role= " + operatorType,
        )
        // Connector type ordinals: 2 Bt channel, 3 P2P channel, 4 Lan channel
        when (connectionType.ordinal) {
            3 -> {
                // For a PC, the seeker is marked available at once. About one second later, on a
                // background coroutine, the device is disconnected with reason 2 (unless the
                // operator is forced holding) and a LAN-lost message is sent with whatever
                // localApInfo holds at that moment.
                if (deviceType != null && deviceType == DeviceType2.PC) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track pc p2p connected, try disconnect ap")
                    CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default).launch {
                        delay(1000L)
                        disconnectDevice(2, deviceId)
                        LanMsgExecutor.sendLanLost(deviceId, localApInfo)
                    }
                    lanSeekers[deviceId]?.isAvailable = true
                }
            }
            2 -> {
                // Role bookkeeping runs only when the device type is known; a null type skips
                // straight to the provider flag update below.
                if (deviceType != null) {
                    ConnectionLog.logConnectionWarningWithTag(
                        "Lan_LanConnectManager",
                        "Lan_Track, storeOperator device=$deviceId, operatorType= $operatorType, deviceType= $deviceType",
                    )
                    // Role ordinals: 1 seeker, 2 provider
                    when (operatorType.ordinal) {
                        1 -> {
                            // computeIfAbsent keeps an existing seeker, so a repeated connect only
                            // refreshes its state and Bt flag.
                            val curSeeker = lanSeekers.computeIfAbsent(deviceId) {
                                LanSeeker(deviceId, deviceType)
                            }
                            curSeeker.setSeekerState(LanState.LOGICAL_CONNECTED)
                            curSeeker.isBtExisted = true
                            ConnectionLog.logConnectionWarningWithTag("Lan_LanConnectManager", "Lan_Track, mLanSeekers= ${LanUtil.describeMap(lanSeekers)}")
                        }
                        2 -> {
                            val curProvider = lanProviders.computeIfAbsent(deviceId) {
                                LanProvider(deviceId, deviceType)
                            }
                            // The provider stays registered even when local AP info is incomplete,
                            // but it then gets no state change or executeBtConnected here; the
                            // block below still sets its isBtExisted.
                            if (localApInfo.isIncomplete) {
                                ConnectionLog.logConnectionErrorWithTag("Lan_LanConnectManager", "LocalCachedApInfo is not available!")
                            } else {
                                curProvider.setProviderState(LanState.WAITING)
                                curProvider.isBtExisted = true
                                curProvider.executeBtConnected(deviceId, localApInfo)
                                ConnectionLog.logConnectionWarningWithTag(
                                    "Lan_LanConnectManager",
                                    "Lan_Track, mLanProviders= ${LanUtil.describeMap(lanProviders)}",
                                )
                            }
                        }
                        else -> {
                            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "storeOperator, invalid case")
                        }
                    }
                }

                // Runs for every Bt channel connect, including one with a null device type, and
                // marks any existing provider as Bt-linked.
                var curProvider = this.lanProviders[deviceId]
                if (curProvider != null) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onChannelConnected, Bt channel, curProvider is existed!")
                    curProvider.isBtExisted = true
                    AppServicesBean.log("PBtConnect=$deviceId")
                }
            }
            4 -> {
                val curProvider = lanProviders[deviceId]
                // deviceId is decoded from hex for the agent lookup. A null agent returns early,
                // which also skips the reconnector setup at the end of this branch.
                val byteList = lazy(AccessoryServiceLocator).value.findAgent(ConnectorType.WLAN_TCP, deviceId.hexToBytes())
                if (byteList == null) {
                    ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "accessory has not connected!")
                    return
                }
                if (curProvider != null) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onChannelConnected, curProvider is connected Ap&Bt")
                    curProvider.setProviderState(LanState.LOGICAL_CONNECTED)
                    curProvider.isLanExisted = true

                    // The peer address is the agent address as a string; updateProviderPeerAddr
                    // ignores an empty one.
                    updateProviderPeerAddr(deviceId, byteList.address.toString())
                }
                val curSeeker = lanSeekers[deviceId]
                if (curSeeker != null) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onChannelConnected, curSeeker is connected Ap&Bt")
                    curSeeker.setSeekerState(LanState.LOGICAL_CONNECTED)
                    curSeeker.isLanExisted = true
                    AppServicesBean.log("SCheckSocket=$deviceId")
                    // This is the value tryConnectAp set from its ping result.
                    val retryCount = curSeeker.retryCount
                    val remoteIp = remoteApInfos[deviceId]?.getIp()
                    // Without a cached remote IP, no socket check is sent, but the seeker's peer
                    // address is still updated below.
                    if (remoteIp.isNullOrEmpty()) {
                        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "getRemoteIp, but ip is null")
                    } else {
                        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "getRemoteIp, addr=$remoteIp")

                        // A seeker-role request to the remote IP, tagged with deviceId and
                        // carrying the seeker's retry count as networkQualityType; LanQosCallback
                        // receives the outcome for this IP and device.
                        val request = ConnectionRequest(
                            DeviceRole.SEEKER,
                            AgentClient("default", "default channel", "default", "default", 0, ConnectionStatus.OPENED),
                            8,
                            remoteIp,
                            deviceId,
                            ByteArray(0),
                            RetryMode.DEFAULT,
                            UidType.DEFAULT,
                            networkQualityType = retryCount,
                        )
                        ConnectionLog.logConnectionWarningWithTag("Lan_LanConnectManager", "Lan_Track, checkSocket, ip=$remoteIp, deviceId=$deviceId")
                        channelManager.value.deliver(request, LanQosCallback(this, remoteIp, deviceId))
                    }
                    updateSeekerPeerAddr(deviceId, byteList.address.toString())
                }
                // A new reconnector is built every time, but computeIfAbsent stores it only when
                // none exists for (deviceId, 1); otherwise the existing one is kept with its
                // recorded conditions.
                val selfCureReconnector = SelfCureReconnector()
                selfCureReconnector.addCondition(deviceId, "condition_lan_connected", false)
                selfCureReconnector.addCondition(deviceId, "trigger_self_cure", false)
                selfCureReconnector.addCondition(deviceId, "wlan_opened", true)
                ConnectionLog.logConnectionInfoWithTag("Lan_ReconnectStrategyImpl", "createSelfCureReconnector, selfCureReconnector=$selfCureReconnector")
                reconnectStrategy.reconnectors.computeIfAbsent(Pair.create(deviceId, 1)) { selfCureReconnector }
                // Marks the device LAN-connected and clears its self-cure trigger, the reverse of
                // what the LAN channel close path records.
                reconnectStrategy.recordCondition(deviceId, "condition_lan_connected", true)
                reconnectStrategy.recordCondition(deviceId, "trigger_self_cure", false)
            }
            else -> {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "onChannelConnected, invalid case, connectionType= $connectionType")
            }
        }
    }

    override fun onEventCode(connectionType: Int, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, onDataBusAvailable, connectionType= $connectionType, dvd= ${deviceId.maskIdentifier()}")
        when (connectionType) {
            // Moves both roles to DATABUS_CONNECTED and sets their LAN flag, so a later tryClear
            // keeps them.
            48 -> {
                val curProvider = this.lanProviders[deviceId]
                if (curProvider != null) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onDataBusAvailable, curProvider is connected Ap&Bt")
                    curProvider.setProviderState(LanState.DATABUS_CONNECTED)
                    curProvider.isLanExisted = true
                }
                val curSeeker = this.lanSeekers[deviceId]
                if (curSeeker != null) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onDataBusAvailable, curSeeker is connected Ap&Bt")
                    AppServicesBean.trace("SConDataBus= $deviceId")
                    curSeeker.setSeekerState(LanState.DATABUS_CONNECTED)
                    curSeeker.isLanExisted = true
                }
            }
            // Only the provider is driven again, and executeBtConnected gets the current
            // localApInfo even if it is incomplete. isBtExisted is then set for both roles.
            32 -> {
                val curProvider = this.lanProviders[deviceId]
                if (curProvider != null) {
                    ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "Lan_Track onDataBusAvailable, Bt channel, curProvider is existed")
                    AppServicesBean.trace("PBtConnect= $deviceId")
                    curProvider.setProviderState(LanState.DATABUS_CONNECTED)
                    curProvider.executeBtConnected(deviceId, localApInfo)
                }
                refreshBtLinkState(deviceId, true)
            }
            else -> {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track onDataBusAvailable, connectionType=$connectionType")
            }
        }
    }

    /**
     * condition_lan_connected is cleared before the reason is checked. It is therefore recorded
     * even when a forced-holding operator skips reason 2, and for reasons other than 1, 2 or 3,
     * which do nothing else.
     */
    fun disconnectOperator(operator: LanOperator, reason: Int) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "disconnect, curOperator= $operator, reason= $reason")
        val deviceId = operator.peerDvd
        reconnectStrategy.recordCondition(deviceId, "condition_lan_connected", false)
        when (reason) {
            // Bt lost
            2 -> {
                // Only reason 2 honours isForcedHolding; reasons 1 and 3 execute regardless.
                if (operator.isForcedHolding) {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "disconnect, but curOperator isForcedHolding!")
                    return
                } else {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "disconnect, REASON_BT_LOST, curOperator= $operator")
                    operator.execute()
                }
            }
            // Lan lost
            1 -> {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "disconnect, REASON_LAN_LOST, curOperator= $operator")
                operator.execute()
            }
            // Authentication failed
            3 -> {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "disconnect, REASON_AUTHENTICATION_FAILED, curOperator= $operator")
                operator.execute()
            }
            else -> {}
        }
    }

    fun getConfigStore(): LanRusConfig {
        return configStore.value
    }

    /**
     * Never returns null: a null id, or a device with no stored QoS, gets a new default SocketQos
     * that is not put into socketQosMap.
     */
    fun getSocketQos(deviceId: String?): SocketQos {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "getSocketQos, connectType= 16, dvd= ${deviceId?.maskIdentifier()}")

        deviceId?:
        return SocketQos()

        val qos = socketQosMap[deviceId] ?: SocketQos()
        ConnectionLog.logConnectionWarningWithTag("Lan_LanConnectManager", "Lan_Track, getSocketQos, socketQos= $qos")
        return qos
    }

    fun handleQosAvailable(qos: SocketQos, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "handleQosAvailable, dvd= ${deviceId.maskIdentifier()}, socketQos= $qos")

        // Observers are called in turn. A RemoteException from one is logged and the rest are
        // still notified; any other exception ends the loop and propagates.
        for (observer in qosObservers) {
            try {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "handleQosAvailable, iQosObserver= $observer")
                observer.onConnected(qos, deviceId)
            } catch (e: RemoteException) {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "handleQosAvailable, but failed with remote err= ${e.localizedMessage}")
            }
        }
    }

    fun handleQosUnAvailable(deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "handleQosUnAvailable, dvd= ${deviceId.maskIdentifier()}")
        // Removing before notifying means each stored QoS is reported down once; later calls for
        // the same device only log.
        val socketQos = socketQosMap.remove(deviceId)
        if (socketQos == null) {
            ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "handleQosUnAvailable, get qos with dvd= ${deviceId.maskIdentifier()} failed!")
            return
        }

        // Observers receive the removed object already marked SOCKET_INVALID.
        socketQos.setSocketState(SocketState.SOCKET_INVALID)
        for (observer in qosObservers) {
            try {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "handleQosUnAvailable, iQosObserver= $observer")
                observer.onDisconnected(socketQos, deviceId)
            } catch (e: RemoteException) {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "handleQosUnAvailable, but failed with remote err= ${e.localizedMessage}")
            }
        }
    }

    /**
     * Refreshes localApInfo from the active network only when its MAC is invalid. When the
     * manager, the active network or the fetched info is missing, the old value stays.
     */
    fun retryFetchApInfo() {
        if (localApInfo.isMacInvalid) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, current ap info invalid, retry fetch")
            var context = ContextLocator.invoke()
            // "connectivity" is the ConnectivityManager service name; the safe cast yields null
            // rather than throwing on another type.
            val connectivityManager = context.getSystemService("connectivity") as? ConnectivityManager
            if (connectivityManager != null && connectivityManager.activeNetwork != null) {
                val network = connectivityManager.activeNetwork!!
                val it = LanUtil.getApInfo(network, connectivityManager, context)
                if (it == null) {
                    ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "getApInfo return null")
                    return
                }
                localApInfo = it
            } else {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "bindSocket connectivityManager is null")
            }
        }
    }

    fun sendApBroadcast(state: Int, deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "sendApBroadcast, dvd= ${deviceId.maskIdentifier()}, connectState= $state")

        // An unknown device sends nothing and leaves connectedDevices unchanged.
        val device = ConnectedDeviceDisc.getInstance().findDevice(deviceId)
        if (device == null) {
            ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "sendApBroadcast, but device is null")
            return
        }

        // Example: state 1 for device A adds A and broadcasts; a later state 2 removes A and
        // broadcasts; a further state 2 finds nothing to remove and returns. A repeated state 1
        // broadcasts again.
        if (state == 1) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "sendApBroadcast, cache dispatch connect result ${deviceId.maskIdentifier()}")
            connectedDevices.add(deviceId)
        } else if (!connectedDevices.remove(deviceId)) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "sendApBroadcast, won't dispatch disconnect result ${deviceId.maskIdentifier()}")
            return
        }

        // ConnectedDeviceDisc is updated before the context check, so it changes even when no
        // broadcast can be sent.
        notifyDeviceConnectionChanged(device, state)
        val type = device.deviceType.code
        val extraBundle = Bundle()
        ConnectionLog.logConnectionInfoWithTag(
            "LanBroadcastUtil",
            "Lan_Track,  getAPBroadcastData: dvd= ${deviceId.maskIdentifier()}, connectionType= 16, deviceType= $type",
        )
        val apppliance = Bundle()
        apppliance.putString("deviceId", deviceId)
        apppliance.putInt("connectionType", 16)
        apppliance.putInt("deviceType", type)
        apppliance.putBundle("extraData", extraBundle)

        val context = AppContextHolder.getAppContext()

        ConnectionLog.logConnectionInfoWithTag("LanBroadcastUtil", "Lan_Track, broadcast send AP state =$state")
        if (context == null) {
            ConnectionLog.logConnectionWarningTagged("LanBroadcastUtil", "Lan_Track,  context or bundle is null")
            return
        }

        val intent = Intent()
        // Receivers must hold the named permission. The intent carries the state plus a bundle
        // with deviceId, connectionType 16, the device type code and an empty extras bundle.
        intent.action = "com.oplus.onet.broadcast.ap"
        intent.putExtra("ap_connected_state", state)
        intent.putExtra("ap_connected_device", apppliance)
        // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
        intent.addFlags(16777216)
        // Also delivers to receivers in packages that are in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY")
    }

    /**
     * A provider is never removed while a seeker exists for the same id; otherwise it is removed
     * only when neither its Bt nor its LAN flag is set.
     */
    fun tryClearProvider(deviceId: String) {
        if (lanSeekers[deviceId] != null) {
            return
        }

        ConnectionLog.logConnectionVerboseWithTag("Lan_LanConnectManager", "tryClearProvider")
        val curProvider = this.lanProviders[deviceId]
        if (curProvider == null) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "clearProvider, but curProvider is null")
            return
        } else {
            if (!curProvider.isBtExisted && !curProvider.isLanExisted) {
                lanProviders.remove(deviceId)
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, clearProvider, dvd= ${deviceId.maskIdentifier()}")
            } else {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, clearProvider, bt or lan is available, won't remove seeker")
            }
        }
    }

    /**
     * Removes the seeker only when isBtExisted and isLanExisted are both false, so callers clear
     * the relevant flag before calling.
     */
    fun tryClearSeeker(deviceId: String) {
        if (lanSeekers[deviceId] != null) {
            ConnectionLog.logConnectionVerboseWithTag("Lan_LanConnectManager", "tryClearSeeker")
            val curSeeker = this.lanSeekers[deviceId]
            if (curSeeker == null) {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "clearSeeker,  but curSeeker is null")
                return
            } else {
                if (!curSeeker.isBtExisted && !curSeeker.isLanExisted) {
                    lanSeekers.remove(deviceId)
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, clearSeeker, dvd= ${deviceId.maskIdentifier()}")
                } else {
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, clearSeeker, bt or lan is available, won't remove seeker")
                }
            }
        }
    }

    /**
     * Connects the seeker named in remoteApInfo only if both sides look like one network: a
     * matching MAC within two characters, and the same subnet under the remote mask. A ping then
     * picks the seeker's retryCount before executeConnect.
     */
    fun tryConnectAp(remoteApInfo: ApInfo) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track, tryConnectAp, remoteSid= " + remoteApInfo.getSsid().maskIdentifier() +
                    ", remoteAddr= " + remoteApInfo.getIp().maskIdentifier() +
                    ", localSid= " + localApInfo.getSsid().maskIdentifier() + ", localAddr= " + localApInfo.getIp().maskIdentifier(),
        )

        // Local info is refreshed first, so an invalid local MAC that a new fetch can fix does not
        // spoil the comparison.
        retryFetchApInfo()

        // check is same lan or not
        val remoteMac = remoteApInfo.getMac()
        val localMac = localApInfo.getMac()
        ConnectionLog.logConnectionInfoWithTag("WifiUtils", "isSame, remote= ${remoteMac.maskIdentifier()}, local= ${localMac.maskIdentifier()}")
        var sameMac = false
        if (!TextUtils.isEmpty(remoteMac) && !TextUtils.isEmpty(localMac)) {
            // Example: "AA:BB:CC:DD:EE:F0" and "aa:bb:cc:dd:ee:f1" become "aabbccddeef0" and
            // "aabbccddeef1", which differ in one character and count as the same. Both ASCII and
            // full-width colons are removed.
            val lowerRemote = remoteMac.lowercase(Locale.getDefault()).replace(":", "").replace("\uff1a", "")
            val lowerLocal = localMac.lowercase(Locale.getDefault()).replace(":", "").replace("\uff1a", "")
            ConnectionLog.logConnectionInfoWithTag("WifiUtils", "lowerRemote= ${lowerRemote.maskIdentifier()}, lowerLocal= ${lowerLocal.maskIdentifier()}")
            if (lowerRemote.equals(lowerLocal, ignoreCase = true)) {
                sameMac = true
            } else {
                // Up to two differing characters still count as the same access point
                var diffCount = 0
                for (i in 0 until minOf(lowerRemote.length, lowerLocal.length)) {
                    if (lowerRemote[i] != lowerLocal[i]) {
                        diffCount++
                    }
                }
                // Strings of different length never match, however few characters differ in the
                // shared part; an empty MAC on either side leaves sameMac false.
                sameMac = lowerRemote.length == lowerLocal.length && diffCount <= 2
            }
        }

        // Prefix length is the number of set bits in the net mask
        val netMask = remoteApInfo.getNetMask()
        var subnetMask = 0
        if (TextUtils.isEmpty(netMask)) {
            ConnectionLog.logConnectionWarningTagged("WifiUtils", "getNetMaskInt, but netMask is null")
        } else {
            val parts = netMask.split(Regex("\\."))
            for (part in parts) {
                val value = part.toInt()
                val binary = StringBuffer()
                // Binary digits are built least significant first and then reversed: 255 gives
                // "11111111" and 0 gives "0".
                binary.append(value % 2)
                var rest = value / 2
                while (rest > 0) {
                    binary.append(rest % 2)
                    rest /= 2
                }
                val bits = binary.reverse().toString()
                var ones = 0
                var index = 0
                while (index < bits.length) {
                    val found = bits.indexOf('1', index)
                    if (found == -1) {
                        break
                    }
                    ones++
                    index = found + 1
                }
                subnetMask += ones
            }
        }

        val remoteAddr = remoteApInfo.getIp()
        val localAddr = localApInfo.getIp()
        var sameLan = false
        // With an empty mask, subnetMask stays 0 and the loop below compares no bits, so any two
        // 32-bit addresses count as the same LAN. Bit arrays of any other length leave sameLan
        // false.
        if (!TextUtils.isEmpty(remoteAddr) && !TextUtils.isEmpty(localAddr) && subnetMask <= 32 && subnetMask >= 0) {
            val remoteBits = NetUtils.ipToBitArray(remoteAddr)
            val localBits = NetUtils.ipToBitArray(localAddr)
            if (remoteBits.size == 32 && localBits.size == 32) {
                sameLan = true
                for (i in 0 until subnetMask) {
                    if (remoteBits[i] != localBits[i]) {
                        sameLan = false
                        break
                    }
                }
            }
        } else {
            ConnectionLog.logConnectionWarningTagged("WifiUtils", " check isSameLan, but parameters is not right!")
        }
        val checkLan = sameLan && sameMac
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track, isSameMac= $sameMac, prefixLength= $subnetMask,isSameLan= $sameLan,checkLan= $checkLan" +
                ", if checkLan is false, will not connect",
        )

        // Both checks must pass; otherwise the seeker is left unconnected and nothing here
        // retries.
        if (!checkLan) {
            return
        }

        // ping ip address, to make sure the need connect ip
        var BASE_PING_RESULT = "100%"
        val ip = remoteApInfo.getIp()
        var result = ""
        var errResult = ""
        try {
            // Sends two pings 0.2 s apart with a one-second deadline. Output and error streams are
            // read before the process is destroyed, and an IOException leaves result empty, which
            // counts as failure.
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-i", "0.2", "-c", "2", "-w", "1", ip))
            result = NetUtils.readInputStream(process)
            errResult = NetUtils.readErrorStream(process)
            process.destroy()
        } catch (e: IOException) {
            ConnectionLog.logConnectionWarningTagged("WifiUtils", "getPingResult failed ! e= " + e.localizedMessage)
        }
        ConnectionLog.logConnectionInfoWithTag("WifiUtils", "Lan_Track, ping result= ${result.maskIdentifier()}, errResult= $errResult")
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, pinResult= $result")
        // Success means non-empty output with no space-separated token exactly "100%", the figure
        // ping prints in "100% packet loss". For example, "0% packet loss" succeeds.
        val isPingSucceed = !TextUtils.isEmpty(result) && result.split(" ").none { it == BASE_PING_RESULT }
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, isPingSucceed= $isPingSucceed")
        AppServicesBean.log("SConDataBus= ${remoteApInfo.getDeviceId()}")
        val curInfo = remoteApInfo.toString()
        val seekers = this.lanSeekers
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "apInfo=$curInfo , lanSeekers=$seekers")

        // The seeker is looked up by the device id inside remoteApInfo, not by the map key the
        // info was cached under.
        val peerDvd = remoteApInfo.getDeviceId()
        val addr = remoteApInfo.getIp()
        val curSeeker = seekers[peerDvd]
        if (curSeeker == null) {
            ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "seekerConnect,  but curSeeker is null")
            return
        }
        // A failed ping gives 2 and a successful one gives 1; onDeviceConnected later passes this
        // on as networkQualityType.
        curSeeker.retryCount = if (!isPingSucceed) 2 else 1
        curSeeker.port = remoteApInfo.getPort()
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, seekerConnect, dvd= " + peerDvd.maskIdentifier())
        curSeeker.executeConnect(peerDvd, addr)
    }

    /**
     * Applies the same reason to the seeker and then the provider for the id, whichever exist, so
     * condition_lan_connected is recorded once per operator.
     */
    fun disconnectDevice(reason: Int, deviceId: String) {
        val seeker = lanSeekers[deviceId]
        if (seeker != null) {
            disconnectOperator(seeker, reason)
        }
        val provider = lanProviders[deviceId]
        if (provider != null) {
            disconnectOperator(provider, reason)
        }
    }

    /**
     * Sets isBtExisted on both roles for the id. Callers that want entries dropped follow a false
     * value with tryClear calls.
     */
    fun refreshBtLinkState(deviceId: String, state: Boolean) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "refreshBtLinkState, dvd=  ${deviceId.maskIdentifier()}, isBtExisted= $state")

        val seeker = lanSeekers[deviceId]
        if (seeker != null) {
            ConnectionLog.logConnectionVerboseWithTag("Lan_LanConnectManager", "refresh curSeeker bt state,  isBtExisted= $state")
            seeker.isBtExisted = state
        }

        val provider = this.lanProviders[deviceId]
        if (provider != null) {
            ConnectionLog.logConnectionVerboseWithTag("Lan_LanConnectManager", "refresh curProvider bt state,  isBtExisted= $state")
            provider.isBtExisted = state
        }
    }

    /**
     * Only ever clears isLanExisted; it is set to true directly in onDeviceConnected and
     * onEventCode.
     */
    fun refreshLanLinkState(deviceId: String) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "refreshLanLinkState, dvd= ${deviceId.maskIdentifier()}, isLanExisted= false")
        val seeker = lanSeekers[deviceId]
        if (seeker != null) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "refresh curSeeker bt state,  isLanExisted= false")
            seeker.isLanExisted = false
        }
        val provider = this.lanProviders[deviceId]
        if (provider != null) {
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "refresh curProvider bt state,  isLanExisted= false")
            provider.isLanExisted = false
        }
    }

    /**
     * Unknown devices and empty addresses are ignored, so the previous peerAddr stays.
     */
    fun updateProviderPeerAddr(deviceId: String, addr: String) {
        val curProvider = lanProviders[deviceId]
        if (curProvider != null && addr.isNotEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "Lan_LanConnectManager",
                "Lan_Track, update provider peer addr from= " + curProvider.peerAddr.maskIdentifier() + ", to= " + addr.maskIdentifier(),
            )
            curProvider.peerAddr = addr
        }
    }

    fun updateSeekerPeerAddr(deviceId: String, addr: String) {
        val curSeeker = lanSeekers[deviceId]
        if (curSeeker != null && addr.isNotEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "Lan_LanConnectManager",
                "Lan_Track, update seeker peer addr from= " + curSeeker.peerAddr.maskIdentifier() + ", to=  " + addr.maskIdentifier(),
            )
            curSeeker.peerAddr = addr
        }
    }

    /**
     * Acts only on a change from 1 to 0. It then sets both global conditions to true and asks the
     * strategy to reconnect every seeker and provider with the current localApInfo; other
     * transitions are only logged.
     */
    private val selfCureListener = object : DualIntCallback {
        override fun onChange(oldValue: Int, newValue: Int) {
            ConnectionLog.logConnectionWarningWithTag(
                "Lan_LanConnectManager",
                "LanConnectImpl onStatusChanged, statusName=wireless.selfcure.self_cure_state, oldStatus=$oldValue, newStatus=$newValue",
            )
            if ("wireless.selfcure.self_cure_state" == "wireless.selfcure.self_cure_state" && oldValue == 1 && newValue == 0) {
                reconnectStrategy.recordGlobalCondition("trigger_self_cure", true)
                reconnectStrategy.recordGlobalCondition("condition_lan_connected", true)
                for ((key, value) in lanSeekers) {
                    reconnectStrategy.reconnect(key, value, localApInfo)
                }
                for ((key, value) in lanProviders) {
                    reconnectStrategy.reconnect(key, value, localApInfo)
                }
            }
        }
    }
}
