/*
 * Routes agent clients' connection requests to an accessory manager (ForwardingConnection) and a
 * peer service manager (ForwardingPeerService). All per-agent and per-connection state lives in a
 * TransportProxyCache, keyed first by the agent key and then by a connection key joined from
 * transport type, uid type and hex device id. registerAgent must run first: it registers the
 * service, creates an accessory channel and stores the ids that openConnection later requires.
 * openConnection parks a CompletableDeferred in the connection entry and waits on it.
 * onAccessoryConnected then either completes that deferred at once for channel-only requests or
 * starts a peer agent search through the service manager, and notifyAgentConnectSuccess or
 * notifyConnectFailed finishes it. closeConnection closes the socket and tears down the link only
 * when no other non-connection service remains on that transport type, and removeAgent drops the
 * agent's cache entries.
 */
package socket2

import androidx.annotation.VisibleForTesting
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentClient
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ConnectionRequest
import connection.ConnectionResult
import connection.ConnectionStatus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pair2.DeviceRole
import app.psm.ConnectionEngine
import app.accessory.filter.AccessoryDisFilter
import app.accessory.filter.AccessoryDisFilterParam
import app.accessory.filter.TorriMexDisFilter
import app.peer.ChannelDescription
import app.peer.DynamicServiceDescription
import app.peer.ForwardingConnection
import app.peer.ForwardingPeerService
import app.peer.ServiceDescription
import connectevent.FullProcessConnectEvent
import app.statistics3.FullProcessConnectStatistic
import app.logging2.ConnectionLog.logConnectionErrorWithTag
import app.logging2.ConnectionLog.logConnectionInfo
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import app.logging2.ConnectionLog.logConnectionWarning
import app.logging2.ConnectionLog.logConnectionWarningTagged
import app.logging2.ConnectionLog.logConnectionWarningWithTag
import util.AddressFormatter
import logging.Logger2
import app.common.AppUtils
import hex.bytesToHex
import hex.hexToBytes
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import device2.ConnectConfig
import device2.ConnectSecurityFlag
import device2.DeviceInfo2
import device2.UidType
import datatrans.transport.TransportException
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import app.bridge.SrResolver
import app.codec.CommonUtils
import java.util.Arrays

/**
 * The cache is the only place connection state is kept, so tests can pass their own instance. The
 * scope is used only by notifyAgentConnectSuccess to launch its completion work, which by default
 * runs on the IO dispatcher.
 */
class TransportProxyImpl(
    internal val cache: TransportProxyCache = TransportProxyCache(),
    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) : TransportDelegate {
    /**
     * These three values are resolved on first access. The accessory and service managers are
     * reached through the getters below, and the connection engine is touched only by addListener.
     */
    private val accessoryManagerLazy = lazy(ServiceResolver.instance)
    private val servicesLazy = lazy(SocketServiceResolver)
    private val connectionEngineLazy = lazy(StreamServiceResolver)

    /**
     * disconnectAccessoryIfNeed runs every filter in this list before tearing a link down. The
     * first filter whose result carries an exception vetoes the disconnect.
     */
    private val interceptors: List<AccessoryDisFilter> =
        listOf<AccessoryDisFilter>(TorriMexDisFilter())

    /**
     * These three listeners are created once and handed to the service manager on every
     * registerAgent call, so all agents share them. Each one receives this proxy.
     */
    private val eventListener = ConnectionEventCallback(this)
    internal val statusListener = FileTransferCallback(this)
    internal val connectionListener = TransportCallbackImpl(this)

    fun getAccessoryManager(): ForwardingConnection {
        return accessoryManagerLazy.value
    }

    fun getServiceManager(): ForwardingPeerService {
        return servicesLazy.value
    }

    /**
     * This returns the accessory manager's connected devices as they are, with no filtering by
     * agent.
     */
    override fun getAgents(): List<DeviceInfo2> {
        return getAccessoryManager().getConnectedDevices()
    }

    /**
     * A device matches when its protocol id equals the given one, its port equals the connector's
     * transport type code, and its uid type fits. Example: SPP_INSECURE asks for UidType.INSECURE,
     * so a device whose transportType maps to DEFAULT is skipped unless its port is 8. An unknown
     * connector type returns null before any device is compared.
     */
    override fun findAgent(connectType: ConnectorType, peerProtocolDeviceId: ByteArray): DeviceInfo2? {
        val accessories: List<DeviceInfo2> = getAccessoryManager().getConnectedDevices()
        // Every connected device is logged before matching starts, which also happens on calls
        // that return null.
        for (acc in accessories) {
            logConnectionInfoWithTag(TAG, "findAccessory, acc: $acc")
        }
        val transportType = ConnectorTypes.toTransportType(connectType)
        if (transportType == null) {
            logConnectionWarningTagged(TAG, "findAccessory failed for $connectType")
            return null
        }
        // SPP_INSECURE is the only connector type mapped to the insecure uid. connect,
        // disconnectAccessory and disconnectAccessorySync use the same rule, so lookups and
        // teardown agree on the uid.
        val uidType = if (connectType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT
        logConnectionInfoWithTag(TAG, "findAccessory, transportType=$transportType, uidType=$uidType")

        for (accessory in accessories) {
            // Arrays.equals treats two nulls as equal, so a null peerProtocolDeviceId matches an accessory without
            // a protocol id.
            if (!Arrays.equals(accessory.protocolDeviceId, peerProtocolDeviceId)) {
                continue
            }
            // In DeviceInfo2, port holds the connectivity type code and transportType holds the
            // uid type value. openConnection and ifNeedChannelCallback compare the two fields the
            // same way.
            if (accessory.port != transportType.code) {
                continue
            }
            // a different uid type is only accepted for connectivity type 8
            val accUidType = AppUtils.toUidType(accessory.transportType)
            if (accUidType != uidType && accessory.port != 8) {
                continue
            }
            return accessory
        }
        return null
    }

    /**
     * Stores the accept request under the connection key built from the request's deviceId. For
     * connectivity type 2, and for a Wi-Fi socket one (WLAN 8, P2P 1), it also asks the connection engine to start accepting.
     */
    override fun addListener(request: ConnectionRequest) {
        logConnectionWarningWithTag(TAG, "acceptConnection, request: $request")
        val deviceId: String = request.peerProtocolDeviceId
        val uidType: Int = request.uidType.value
        // Key order is transport type, uid value, then device id. openConnection, removeListener
        // and disconnectAccessorySync build keys in this same order, so all of them address the
        // same cache entry.
        val key = CommonUtils.joinKey(request.transportType, uidType, deviceId)
        // Entries are created on demand under the agent key. A second accept for the same agent
        // and key overwrites the earlier acceptRequest.
        cache.getOrCreateConnectionCache(AgentClientUtils.toKey(request.agentClient), key).acceptRequest = request
        if (request.transportType == 2 || app.mapping.AppUtils.isTargetCode(request.transportType)) {
            connectionEngineLazy.value.engine?.acceptConnection()
        }
    }

    /**
     * The key is built exactly as in addListener. The entry's open-connection fields are then
     * reset through handleOpenConnectionFailed with code 202, and the returned failure is
     * discarded. This method itself does not touch the stored acceptRequest.
     */
    override fun removeListener(request: ConnectionRequest) {
        logConnectionWarningWithTag(TAG, "cancelConnectionRequest, request: $request")
        val deviceId: String = request.peerProtocolDeviceId
        val uidType: Int = request.uidType.value
        val key = CommonUtils.joinKey(request.transportType, uidType, deviceId)
        handleOpenConnectionFailed(
            AgentClientUtils.toKey(request.agentClient),
            key,
            TransportException(202, "openConnection, force canceled")
        )
    }

    /**
     * Returns success only after the parked deferred completes with success within
     * WAIT_TIME_MILLIS. The role, duplicate-request, package and registration checks each return a
     * failure before any accessory work is started.
     */
    override suspend fun openConnection(
        opt: ConnectionRequest
    ): Result<AgentConnectResult> {
        logConnectionWarningWithTag(TAG, "OPEN_CONNECTION, request: [${AgentClientUtils.toKey(opt.agentClient)}, $opt], cache: ${cache.describe()}")
        Logger2.info(
            "FullProcessConnectStatistic",
            "start transport connect..."
        )
        val accountInfoMap = FullProcessConnectStatistic.accountInfoMap
        val isStarMgrConnect = opt.isSupportSigma
        val accountKey = opt.peerAddress
        val role = opt.role
        // Statistics are recorded only for requests with isSupportSigma set, keyed by the peer
        // address string. The transport start time is then stamped on whatever event the map holds
        // for that key.
        if (isStarMgrConnect) {
            accountInfoMap[accountKey.toString()] =
                FullProcessConnectEvent(
                    accountKey.toString(), "null", opt.transportType, "null",
                    FullProcessConnectStatistic.deviceManager.device.deviceType.type,
                    role.ordinal, System.currentTimeMillis(), 1
                )
        }
        val connectInfo = accountInfoMap[accountKey]
        if (connectInfo != null) {
            connectInfo.transportStartTime = System.currentTimeMillis()
        } else {
            Logger2.debug("FullProcessConnectStatistic", "startTransportConnect, key not exist")
        }

        // Only the SEEKER role may open a connection. Any other role fails with code 201 before
        // any cache entry is read or written.
        if (role != DeviceRole.SEEKER) {
            logConnectionErrorWithTag(
                TAG,
                "openConnection, role:$role error!"
            )
            return Result.failure(
                TransportException(
                    201,
                    "TransportProxy openConnection, role not appropriate"
                )
            )
        }
        val accessories = getAccessoryManager().getConnectedDevices()
        val peerDeviceId: String = opt.peerProtocolDeviceId
        var localAcc: DeviceInfo2? = null
        // The first connected device with the same port, the same uid value in its transportType
        // field, and the same protocol id wins. The protocol id is compared after hex-decoding the
        // request's device id. Unlike findAgent, no port-8 exception applies here.
        for (acc in accessories) {
            if ((acc.port == opt.transportType) && (acc.transportType == opt.uidType.value) && Arrays.equals(
                    acc.protocolDeviceId, hexToBytes(
                        peerDeviceId
                    )
                )
            ) {
                localAcc = acc
                break
            }
        }
        if (localAcc == null) {
            logConnectionInfoWithTag(
                TAG,
                "findConnectedAccessory not found: $accessories, target request:$opt"
            )
        }

        val agentClient = opt.agentClient
        val cliK = AgentClientUtils.toKey(agentClient)
        val connectKey = CommonUtils.joinKey(opt.transportType, opt.uidType.value, peerDeviceId)

        val connectionCache = cache.getConnectionCache(cliK, connectKey)
        // A non-null deferred means an earlier open for the same agent and key is still waiting.
        // Code 300 makes handleOpenConnectionFailed skip its clearing, so the earlier request
        // keeps its deferred and its stored request.
        if (connectionCache?.connectCompletable != null) {
            logConnectionWarningTagged(TAG, "open connection error, request is already processing for $cliK")
            return handleOpenConnectionFailed(cliK, connectKey, TransportException(
                    300,
                    "open connection request is processing for $cliK"
                )
            )
        }

        val packageName = agentClient.pkg
        // A blank package fails before a deferred is stored, so nothing is left in the cache to
        // clean up.
        if (packageName.isBlank()) {
            return handleOpenConnectionFailed(cliK, connectKey, TransportException(
                    202,
                    "openConnection, callingPkg empty")
            )
        }

        val connectResult: CompletableDeferred<Result<AgentConnectResult>> = CompletableDeferred()
        // The deferred is stored before the registration check and before the accessory manager is
        // asked. This lets any completion triggered below find it. If the registration check
        // fails, handleOpenConnectionFailed removes it again.
        cache.getOrCreateConnectionCache(cliK, connectKey).connectCompletable = connectResult
        val accessoryCache = cache.agentCacheMap[cliK]
        val accessoryClientId = accessoryCache?.accessoryClientId
        // accessoryClientId is written only at the end of registerAgent. An agent that was never
        // registered, or was removed, fails here with code 202.
        if (accessoryClientId == null) {
            val msg = "AccessoryEventCallback required. Have you register agent for $cliK?"
            return handleOpenConnectionFailed(
                cliK, connectKey, TransportException(
                    202, msg
                )
            )
        }
        logConnectionInfoWithTag(TAG, "openConnection accessoryClientId: $accessoryClientId, openConnectionMode:${opt.openConnectionMode}")

        logConnectionInfoWithTag("ConnectionRequestExtension", "ConnectionRequest, $opt")
        val connectRequest = adpLayerRequest(opt)
        // The original request is kept as connectionRequest. The OPENED branch of
        // ifNeedChannelCallback and ifNeedDoAgentConnect read it to decide how a connected
        // accessory is handled.
        cache.getOrCreateConnectionCache(cliK, connectKey).connectionRequest = opt
        if (localAcc == null) {
            // With no matching device connected, the accessory manager is asked to set up the
            // session. The result arrives later through the parked deferred.
            getAccessoryManager().updateSession(accessoryClientId, connectRequest)
        } else {
            logConnectionWarningWithTag(TAG, "connected accessory existed when openConnection:$connectRequest")
            if (!localAcc.isHidden) {
                // A visible, already connected device is handled like a fresh connect event with
                // isExistingConnection true. That skips the local client/server role checks in
                // ifNeedChannelCallback and ifNeedDoAgentConnect.
                onAccessoryConnected(agentClient, localAcc, cliK, true)
            } else {
                // A hidden device is reused only when the request's insecure flag is non-zero.
                // With flag 0 the device is disconnected through the SrResolver delegate and a new
                // session is requested.
                if (connectRequest.insecureFlag == 0) {
                    logConnectionWarningTagged("AccessoryVisibleStrategy", "hide insecure accessory exist, need to disconnect")
                    val protocolDeviceId = localAcc.protocolDeviceId
                    if (protocolDeviceId != null) {
                        lazy(SrResolver).value.delegate?.disconnectDevice(protocolDeviceId)
                    }
                    getAccessoryManager().updateSession(accessoryClientId, connectRequest)
                } else {
                    onAccessoryConnected(agentClient, localAcc, cliK, true)
                }
            }
        }

        // A failed result from the deferred is rethrown, with a ConnectionException(-1) when it
        // carries no exception. Only ConnectionException is caught below, so exceptions of other
        // types leave this method uncaught.
        val result: Result<AgentConnectResult> = try {
            val agentConnectResult = try {
                withTimeout(WAIT_TIME_MILLIS) {
                    val pairResult = connectResult.await()
                    if (pairResult.isFailure) {
                        throw pairResult.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
                    }
                    pairResult.getOrThrow()
                }
            } catch (e: TimeoutCancellationException) {
                Logger2.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
                throw ConnectionException(1010, "waitToGet exception: $e")
            }
            logConnectionInfoWithTag(TAG, "handleOpenConnectionSuccess, cliK=$cliK, connectionKey=$connectKey")
            // Clearing the deferred on success stops a later open for the same key from being
            // rejected with code 300. The stored connectionRequest stays in the entry.
            cache.getConnectionCache(cliK, connectKey)?.connectCompletable = null
            Result.success(agentConnectResult)
        } catch (failedEx: ConnectionException) {
            logConnectionInfoWithTag(TAG, "isConnectComplete.waitToGet: $failedEx}")
            handleOpenConnectionFailed(
                cliK, connectKey, TransportException(
                    failedEx.errorCode, "openConnection, param error"
                )
            )
        }
        logConnectionInfoWithTag(TAG, "openConnection, result=${result.isSuccess}")
        return result
    }

    /**
     * The connection key derived from the device is used for every cache lookup here. Completion
     * therefore only reaches an openConnection whose joined key equals this value. Channel-only
     * handling is tried first, and the agent path runs only when that one declines.
     */
    fun onAccessoryConnected(
        agent: AgentClient,
        accessory: DeviceInfo2,
        cliK: String,
        isExistingConnection: Boolean
    ) {
        logConnectionWarningWithTag(TAG, "ACCESSORY_CONNECTED, agent: $agent, acc:$accessory")
        val deviceId: String? = TransportProxyCache.generateConnectionKey(accessory)
        // A device with no derivable key cannot be matched to any cache entry, so the event is
        // dropped and no deferred is completed.
        if (deviceId == null) {
            logConnectionWarningTagged(
                TAG, "accessory connect event ignored, deviceId not found for $accessory"
            )
            return
        }
        val serviceConnectedAlready = ifNeedChannelCallback(
            agent,
            accessory,
            deviceId, isExistingConnection
        )
        if (serviceConnectedAlready) {
            logConnectionInfoWithTag(
                TAG, "notifyAccessoryConnectSuccess, for clientId:$cliK"
            )
            val connectionCache = cache.getConnectionCache(cliK, deviceId)
            // In channel-only mode the deferred completes with an AgentConnectResult that carries
            // no socket. closeConnection later finds no socket to close for it.
            connectionCache?.connectCompletable?.complete(Result.success(AgentConnectResult()))
            val eventCallback = cache.getAgentInfo(cliK)
            if (eventCallback != null) {
                eventCallback.onAgentAdded(accessory)
            } else {
                logConnectionWarningTagged(
                    TAG, "AccessoryEventCallback not found in CONNECT_CHANNEL_ONLY mode"
                )
            }
            return
        }
        val agentConnectedAlready = ifNeedDoAgentConnect(
            agent,
            deviceId, accessory
        )
        if (agentConnectedAlready) {
            val agentCache = cache.agentCacheMap[cliK]
            val serviceClientId = agentCache?.serviceClientId
            // The agent id is looked up only when a service client id exists. A missing id on
            // either side fails the connection with code 202, which also clears the connection
            // entry.
            val agentId = if (serviceClientId != null) cache.getAgentId(cliK) else null
            if (serviceClientId == null || agentId == null) {
                logConnectionErrorWithTag(
                    TAG, "doAgentConnect ignored: cliK[$cliK] not found!"
                )
                notifyConnectFailed(
                    202, cliK, deviceId
                )
                return
            }
            // The service manager is asked to find the peer agent, with -1L and a callback that
            // carries the keys needed to finish this connection.
            val code = getServiceManager().sendMessage(
                serviceClientId,
                -1L,
                agentId,
                PeerAgentSearchCallback(
                    this,
                    deviceId,
                    cliK,
                    agentId,
                    serviceClientId
                )
            )
            logConnectionWarningWithTag(
                TAG,
                "FPATrack - doAgentConnect [$cliK, $deviceId], find peer result, code:$code"
            )

            // A non-zero code fails the connection at once. A zero code leaves the deferred
            // pending for the callback object passed above.
            if (code != 0) {
                notifyConnectFailed(code, cliK, deviceId)
            }
        }
    }

    /**
     * Returns true when the connected device should finish the request in channel-only mode. Three
     * named-channel cases return true without consulting any stored request. Otherwise the stored
     * accept or open request must agree with the device on id, agent key, mode, connectivity type,
     * uid type and insecure flag.
     */
    @VisibleForTesting
    fun ifNeedChannelCallback(
        agent: AgentClient,
        accessory: DeviceInfo2,
        deviceId: String,
        isExistingConnection: Boolean
    ): Boolean {
        val connectionKey = AgentClientUtils.toKey(agent)
        val role = agent.role
        val channelName = agent.channelName

        // An accepting senseless agent returns true for any visible device with role 2, port 2 and
        // transportType 2, whether or not a request was stored.
        if (role == ConnectionStatus.ACCEPTED &&
            channelName == "senseless" && accessory.role == 2 &&
            accessory.port == 2 &&
            accessory.transportType == 2 && !accessory.isHidden
        ) {
            logConnectionInfo("notify senseless connect service when receive channel connected")
            return true
        }
        // The two active_connection cases differ only in agent role and device role: ACCEPTED
        // needs device role 2, and OPENED needs device role 1. Both require port 2, transportType
        // 2 and insecure flag 1.
        if (role == ConnectionStatus.ACCEPTED && channelName == "active_connection" && accessory.role == 2 && accessory.port == 2 && accessory.transportType == 2 && accessory.insecureFlag == 1) {
            logConnectionInfo("notify active_connect when receive channel connected/disconnected for tap_share service")
            return true
        }
        // channel connect event's when remote opened
        if (role == ConnectionStatus.OPENED && channelName == "active_connection" && accessory.role == 1 && accessory.port == 2 && accessory.transportType == 2 && accessory.insecureFlag == 1) {
            logConnectionInfo("notify active_connect when receive channel connected/disconnected for tap_share service")
            return true
        }

        val localRequest: ConnectionRequest
        // service connect event's when accepted
        if (role == ConnectionStatus.ACCEPTED) {
            // On a new connection an accepting agent ignores devices with role 1 and an opening
            // agent ignores devices with role 2. isExistingConnection, set by openConnection,
            // bypasses both checks.
            if (accessory.role == 1 // 1 is client
                && !isExistingConnection
            ) {
                logConnectionInfo("ifNeedChannelCallback false cause local is client for $connectionKey")
                return false
            }
            // prefer the accept request stored for this device, else the one stored without device id
            localRequest = cache.getConnectionSession(connectionKey, deviceId)
                ?: cache.getConnectionSession(
                    connectionKey, CommonUtils.joinKey(accessory.port, accessory.transportType, "")
                )
                ?: run {
                    logConnectionInfo("ifNeedChannelCallback false, acceptOptions not found. for $connectionKey")
                    return false
                }
        } else {
            // service connect event's when remote opened
            if (accessory.role == 2 && !isExistingConnection) {
                logConnectionInfo("ifNeedChannelCallback false cause local is server for $connectionKey")
                return false
            }
            // The opening side needs the request openConnection stored as connectionRequest.
            // Without it, or after handleOpenConnectionFailed or notifyConnectFailed cleared it,
            // this returns false.
            localRequest = cache.getConnectionCache(connectionKey, deviceId)?.connectionRequest
                ?: run {
                    logConnectionInfoWithTag(
                        TAG, "ifNeedChannelCallback false, openOptions not found. for $connectionKey"
                    )
                    return false
                }
        }
        val localCliK = AgentClientUtils.toKey(localRequest.agentClient)
        val localDeviceId: String = localRequest.peerProtocolDeviceId
        val mode: OpenConnectionMode = localRequest.openConnectionMode
        val localConnectivityType: Int = localRequest.transportType
        val uidType: UidType = localRequest.uidType
        val isSecurePropertyMatch: ConnectSecurityFlag = localRequest.insecureFlag

        // An empty device id in the stored request acts as a wildcard, so a request added with no
        // device id matches any device.
        val isSameDeviceId = localDeviceId.length == 0 || localDeviceId == bytesToHex(accessory.protocolDeviceId)
        val isSameCliK = localCliK == connectionKey
        val isChannelOnly = mode == OpenConnectionMode.CONNECT_CHANNEL_ONLY
        val isSameConnectivityType = localConnectivityType == accessory.port
        val isSameUidType = uidType.value == accessory.transportType
        logConnectionInfoWithTag(TAG, "local insecure bt flag: " + isSecurePropertyMatch + ", accessory insecure bt flag: " + accessory.insecureFlag)
        // && binds tighter than ||, so this reads as (DEFAULT and device flag 0) or (any
        // non-DEFAULT flag). Example: a DEFAULT request paired with a device whose insecureFlag is
        // 1 gives false.
        val isInsecureBtBusinessCorrect =
            isSecurePropertyMatch == ConnectSecurityFlag.DEFAULT && accessory.insecureFlag == 0 || isSecurePropertyMatch != ConnectSecurityFlag.DEFAULT
        logConnectionInfoWithTag(TAG,
            "ifNeedChannelCallback, role:" + role + ", sameDeviceId:" + isSameDeviceId + ", sameCliK:" + isSameCliK + ", isChannelOnly:" + isChannelOnly
                + " for " + connectionKey + ". "
                + ", isSameConnectivityType:" + isSameConnectivityType + ", isSameUidType: " + isSameUidType
                + ", localCliK:" + localCliK + ", localDeviceId:" + AddressFormatter.formatString(
                localDeviceId
            ) + ", localConnectivityType:" + localConnectivityType + ", localUidType:" + uidType + ", localMode:" + mode
                + ",accDeviceId:" + AddressFormatter.formatString(bytesToHex(accessory.protocolDeviceId)) + ", isInsecureBtBusinessCorrect: " + isInsecureBtBusinessCorrect
        )
        // CONNECT_CHANNEL_ONLY is required, so CONNECT_AGENT requests always fall through to
        // ifNeedDoAgentConnect in onAccessoryConnected.
        return isSameDeviceId && isSameCliK && isChannelOnly && isSameConnectivityType && isSameUidType && isInsecureBtBusinessCorrect
    }

    /**
     * Only an opening agent with a stored connectionRequest under this key qualifies. The device
     * id must equal the request's id exactly, with no empty-id wildcard. The request mode decides
     * the result: CONNECT_AGENT gives true, and CONNECT_CHANNEL_ONLY or any other mode gives
     * false.
     */
    @VisibleForTesting
    fun ifNeedDoAgentConnect(
        agent: AgentClient,
        uniqueKey: String,
        accessory: DeviceInfo2
    ): Boolean {
        val key = AgentClientUtils.toKey(agent)
        if (agent.role != ConnectionStatus.OPENED) {
            logConnectionWarningTagged(TAG, "do agent ignore, role is accept, only open allowed.")
            return false
        }
        val localRequest: ConnectionRequest? = cache.getConnectionCache(key, uniqueKey)?.connectionRequest
        if (localRequest == null) {
            logConnectionInfoWithTag(
                TAG, "ifNeedDoAgentConnect false, connectionRequest not found," + " ignore the callback for $key"
            )
            return false
        }
        // A device with a null protocol id yields null here, which the check below treats as a
        // mismatch.
        val isDeviceIdMatch = accessory.protocolDeviceId
            ?.let { bytesToHex(it).contentEquals(localRequest.peerProtocolDeviceId) }
        if (isDeviceIdMatch != true) {
            logConnectionInfoWithTag(TAG, "connect event should ignore, deviceId not match, expected: ${localRequest.peerProtocolDeviceId}, connected: ${bytesToHex(accessory.protocolDeviceId)}")
            return false
        }
        return when (localRequest.openConnectionMode) {
            OpenConnectionMode.CONNECT_AGENT -> true
            OpenConnectionMode.CONNECT_CHANNEL_ONLY -> false
            else -> {
                logConnectionWarningTagged(TAG, "unexpected ConnectionMode:${localRequest.openConnectionMode}")
                false
            }
        }
    }

    /**
     * Connects the accessory by its hex device id, with the uid type disconnectAccessory uses for
     * the same connector type. A type with no transport protocol is refused.
     */
    override suspend fun connect(peerProtocolDeviceId: ByteArray, connectorType: ConnectorType): Boolean {
        logConnectionWarningWithTag(TAG, "connect, dvd: ${AddressFormatter.formatBytes(peerProtocolDeviceId)}, connectorType: $connectorType")
        val transportType = ConnectorTypes.toTransportType(connectorType) ?: return false
        val uidType = if (connectorType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT
        // The accessory manager gets the id as a hex string here, while both disconnect methods
        // pass the raw bytes.
        return getAccessoryManager().connect(bytesToHex(peerProtocolDeviceId), transportType, uidType)
    }

    /**
     * Returns the accessory manager's sendData result directly and does not wait for any
     * disconnect event. An unknown connector type returns false.
     */
    override suspend fun disconnectAccessory(
        peerProtocolDeviceId: ByteArray,
        connectorType: ConnectorType
    ): Boolean {
        logConnectionWarningWithTag(
            TAG, "disconnectAccessory, dvd: ${AddressFormatter.formatBytes(peerProtocolDeviceId)}, connectorType: $connectorType"
        )
        val transportType = ConnectorTypes.toTransportType(connectorType)
        if (transportType == null) {
            logConnectionWarningTagged(
                TAG, "disconnectAccessory failed for $connectorType"
            )
            return false
        }
        val uidType = if (connectorType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT
        return getAccessoryManager().sendData(
            peerProtocolDeviceId, transportType, uidType
        )
    }

    /**
     * Waits up to DISCONNECT_TIMEOUT for the cached connection's disconnect deferred and returns
     * the Boolean it carries. Only an unknown connector type returns false. When sendData returns
     * false, a timeout occurs or any exception is thrown, the method returns true.
     */
    override suspend fun disconnectAccessorySync(
        peerProtocolDeviceId: ByteArray,
        connectorType: ConnectorType
    ): Boolean {
        logConnectionWarningWithTag(
            TAG, "disconnectAccessoryAsync, dvd: ${AddressFormatter.formatBytes(peerProtocolDeviceId)}, connectorType: $connectorType"
        )

        val transportType = ConnectorTypes.toTransportType(connectorType)
        if (transportType == null) {
            logConnectionWarningTagged(TAG, "disconnectAccessory failed for $connectorType")
            return false
        }
        val uidType = if (connectorType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT
        val deviceId = bytesToHex(peerProtocolDeviceId)
        val key: String = CommonUtils.joinKey(transportType.code, uidType.value, deviceId)

        // The connection is looked up by connection key alone, without an agent key. A deferred
        // already on the connection is reused, so parallel callers wait on the same one.
        val connection = cache.findConnectionByKey(key)
        val pairDeferred = connection?.disconnectCompletable ?: CompletableDeferred()
        // The deferred is written back only when a cached connection exists. Otherwise it stays
        // local to this call and is completed by nothing here, so the wait ends at the 2000 ms
        // timeout.
        cache.findConnectionByKey(key)?.disconnectCompletable = pairDeferred

        val closed = getAccessoryManager().sendData(
            peerProtocolDeviceId, transportType, uidType
        )
        if (!closed) {
            // When sendData reports false, the pending callback for the key is consumed at once
            // and nothing is awaited.
            cache.consumePendingCallback(key)
            return true
        }
        // The outer catch also takes the rethrown failure and the timeout's
        // ConnectionException(1010), turning them into true. The finally block consumes the
        // pending callback on every path after sendData succeeded.
        try {
            return try {
                withTimeout(DISCONNECT_TIMEOUT) {
                    val disconnectResult = pairDeferred.await()
                    if (disconnectResult.isFailure) {
                        throw disconnectResult.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
                    }
                    disconnectResult.getOrThrow()
                }
            } catch (e: TimeoutCancellationException) {
                Logger2.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
                throw ConnectionException(1010, "waitToGet exception: $e")
            }
        } catch (e: Exception) {
            logConnectionInfoWithTag(
                TAG, "disconnectAccessoryAsync: $e"
            )
            return true
        } finally {
            cache.consumePendingCallback(key)
        }
    }

    /**
     * Returns true only after asking for a disconnect. That happens when no filter objects and no
     * service other than the agent's own channel and the connection services remains on the
     * transport type. The return value does not reflect whether the disconnect itself succeeded.
     */
    suspend fun disconnectAccessoryIfNeed(
        agent: AgentClient, peerProtocolDeviceId: ByteArray,
        connectorType: ConnectorType
    ): Boolean {
        interceptors.forEach { interceptor ->
            val exception = interceptor.filter(AccessoryDisFilterParam(agent)).exceptionOrNull()

            if (exception != null) {
                logConnectionWarningTagged(TAG, exception.message)
                return false
            }
        }

        // An unknown connector type returns false after the filters have run, so a filter veto and
        // a bad type look the same to the caller.
        val type = ConnectorTypes.toTransportType(connectorType)
        if (type == null) {
            logConnectionWarningTagged(
                TAG, "disconnectAccessory failed TypeError:$connectorType"
            )
            return false
        }
        // Example: the services on the type are the agent's own channel and one id from
        // CONNECTION_SERVICE_IDS. Both are excluded, the remaining list is empty, and the link is
        // disconnected.
        val allServicesOnType = getServiceManager().getServiceDescriptions(type)
        val serviceLeft: MutableList<ServiceDescription> =
            ArrayList<ServiceDescription>()
        for (description in allServicesOnType) {
            if (description.profileId == agent.channelName) {
                continue
            }
            serviceLeft.add(description)
        }

        val serviveLeftWithoutConnection: MutableList<ServiceDescription> =
            ArrayList<ServiceDescription>()
        for (description in serviceLeft) {
            if (!DefaultEnvStore.CONNECTION_SERVICE_IDS.contains(description.profileId)) {
                serviveLeftWithoutConnection.add(description)
            }
        }

        logConnectionInfoWithTag(TAG, "disconnectAccessoryIfNeed, service left(${serviveLeftWithoutConnection.size}), type($type), channel(${serviveLeftWithoutConnection.map { it.profileId }})")
        if (serviveLeftWithoutConnection.isEmpty()) {
            disconnectAccessory(peerProtocolDeviceId, connectorType)
            return true
        } else {
            return false
        }
    }

    /**
     * An unknown connector type fails with code 1002 before anything is closed. Otherwise the
     * socket, when found through the transaction id, is closed and the link is torn down only if
     * disconnectAccessoryIfNeed decides so. The result is DATA_LINK_CLOSED for a torn-down link
     * and SERVICE_CLOSED otherwise.
     */
    override suspend fun closeConnection(
        agent: AgentClient, peerProtocolDeviceId: ByteArray, connectorType: ConnectorType,
        connectionId: Long
    ): Result<ConnectionResult> {
        val transportType = ConnectorTypes.toTransportType(connectorType)
        if (transportType == null) {
            val errorMsg = "close connection failed. connectType error: $connectorType"
            return Result.failure(
                ConnectionException(
                    1002, errorMsg
                )
            )
        }
        val cliK = AgentClientUtils.toKey(agent)
        // A missing connection key leaves socket null. The disconnect check below still runs and
        // the method still reports success.
        val connectionKey = cache.findConnectionKeyByTransactionId(connectionId, cliK)
        var socket: ServiceSocketImpl? = null
        if (connectionKey == null) {
            logConnectionWarningTagged("TransportProxyCache", "getSocket, connectionKey null!")
        } else {
            val socketSystemChannelReferCache = cache.getConnectionCache(cliK, connectionKey)
            socket = socketSystemChannelReferCache?.socket
        }
        // socket will be null when it's CONNECT_CHANNEL_ONLY mode
        socket?.close() ?: logConnectionErrorWithTag(
            TAG, "close connection failed, is connect channel only mode?"
        )
        logConnectionWarning("closeConnection, deviceId: ${AddressFormatter.formatBytes(peerProtocolDeviceId)}, connectorType: $connectorType, connectionId: $connectionId")
        val accessoryDisconnected = this.disconnectAccessoryIfNeed(agent, peerProtocolDeviceId, connectorType)
        return Result.success(if (accessoryDisconnected) ConnectionResult.DATA_LINK_CLOSED else ConnectionResult.SERVICE_CLOSED)
    }

    /**
     * The service manager returns a pair of service client id and agent id. A negative value in
     * either fails with code 202 before anything is cached. On success the agent cache holds both
     * ids, the data callback and the event callback, and then the accessory channel is created.
     */
    override suspend fun registerAgent(
        agent: AgentClient,
        dataCallback: ConnectionListener,
        eventCallback: AgentStateListener
    ): Result<Boolean> {
        val serviceManager = getServiceManager()
        val cliK = AgentClientUtils.toKey(agent)
        val serviceClientId = serviceManager.handleRequest(
            cliK, DynamicServiceDescription(
                agent.channelName, agent.role.ordinal, ChannelDescription(
                    104, 1, 4, 1
                ), agent.pkg
            ), eventListener, statusListener, connectionListener
        )
        val serviceId: Long = serviceClientId.first
        val ableToGetAccessoryWhenHandshake: Int = serviceClientId.second
        if (serviceId < 0 || ableToGetAccessoryWhenHandshake < 0) {
            val msg = "registerService result,, register failed."
            return Result.failure(
                TransportException(
                    202, msg
                )
            )
        }
        cache.getOrCreateAgentCache(cliK).agentEventCallback = dataCallback
        cache.getOrCreateAgentCache(cliK).agentId = ableToGetAccessoryWhenHandshake
        cache.getOrCreateAgentCache(cliK).serviceClientId = serviceId
        if (eventCallback != null) {
            cache.getOrCreateAgentCache(cliK).accessoryEventCallback = eventCallback
        } else {
            logConnectionWarningTagged(
                TAG, "registerAgent accessoryCallback null!"
            )
        }

        // The accessory channel gets an AccessoryEventCallback bound to this proxy, the agent and
        // its key.
        val accessoryId = getAccessoryManager().createChannel(cliK, agent.pkg, AccessoryEventCallback(this, agent, AgentClientUtils.toKey(agent)))
        val msg = StringBuilder("registerService result, clientId: ")
            .append(serviceClientId).append(", acceId: ").append(accessoryId)
            .append(", agentChannelName:").append(agent.channelName)
            .append(", cliK: ").append(cliK).append(", client: ").append(agent)
            .append(", cache: ").append(cache.describe()).toString()
        logConnectionInfoWithTag(TAG, msg)
        // accessoryClientId is stored last, and openConnection checks it to confirm registration.
        // An agent counts as registered only once this line has run.
        cache.getOrCreateAgentCache(cliK).accessoryClientId = accessoryId
        return Result.success(true)
    }

    /**
     * Tears down in a fixed order: the service registration, which is skipped with a warning when
     * either id is missing, then the accessory manager call, then the agent cache, and finally
     * every socket in the agent's connection map before that map is dropped. It always returns
     * success.
     */
    override fun removeAgent(agentClient: AgentClient): Result<Unit> {
        val cliK = AgentClientUtils.toKey(agentClient)
        // unregister service
        run {
            val serviceId: Long? = cache.agentCacheMap[cliK]?.serviceClientId
            val agentId: Int? = if (serviceId != null) cache.getAgentId(AgentClientUtils.toKey(agentClient)) else null
            if (serviceId != null && agentId != null) {
                getServiceManager().removeService(agentId, serviceId)
            } else {
                logConnectionWarningTagged(
                    TAG, "unregister service failed, agent for id:" + serviceId + " not found"
                )
            }
        }

        // unregister accessory manager
        getAccessoryManager().setCredentials(
            AgentClientUtils.toKey(agentClient), agentClient.pkg
        )
        val cacheKey = AgentClientUtils.toKey(agentClient)
        logConnectionInfoWithTag(
            "TransportProxyCache", "clear cache, cliK:$cacheKey"
        )
        // The agent entry is removed before the sockets are closed, so anything reading
        // agentCacheMap during the loop finds no agent.
        cache.agentCacheMap.remove(cacheKey)
        val keyConMap = cache.connectionCacheMap
        val conMap = keyConMap[cacheKey]
        if (conMap != null) {
            for (item in conMap.entries) {
                item.value.socket?.close()
            }
        }
        keyConMap.remove(cacheKey)
        logConnectionWarning("removeAgent: $agentClient, cache: ${cache.describe()}")

        return Result.success(Unit)
    }

    /**
     * Code 300 marks a duplicate of a request that is still in flight. That request's deferred and
     * stored request are left alone, and every other code clears both. The deferred is only
     * dropped from the cache, not completed, and the failure is returned to the caller.
     */
    fun handleOpenConnectionFailed(
        cliK: String,
        uniqueIdentifier: String,
        exception: TransportException
    ): Result<Nothing> {
        val code = exception.errorCode
        if (code != 300) {
            logConnectionInfoWithTag(
                TAG, "handleOpenConnectionFailed, exception=" + code + ", " + exception.message
            )
            cache.getConnectionCache(cliK, uniqueIdentifier)?.connectCompletable = null
            cache.getConnectionCache(cliK, uniqueIdentifier)?.connectionRequest = null
        }
        return Result.failure(
            exception
        )
    }

    /**
     * The work is launched on scope, so this returns before the socket reaches the agent. Inside,
     * the socket goes to the agent's data callback first, then tellPeer runs, and then the
     * deferred completes with that socket.
     */
    @VisibleForTesting
    fun notifyAgentConnectSuccess(
        cliK: String,
        deviceId: String,
        clientId: Long,
        socket: ServiceSocketImpl,
        tellPeer: () -> Unit = {}
    ) {
        logConnectionInfoWithTag(TAG, "service connect success, for clientId:$clientId")
        scope.launch {
            val dataCallback = cache.agentCacheMap[cliK]?.agentEventCallback
            if (dataCallback != null) {
                dataCallback.send(cliK, socket)
            } else {
                logConnectionWarningTagged(
                    TAG, "notify agent ConnectSuccess, but cliK not found for " + clientId
                )
            }
            // An accepting end tells the peer once the agent's link is recorded with its listeners (the send above).
            tellPeer()
            // The deferred is read at completion time. If openConnection already timed out or
            // failed and cleared it, only a warning is logged.
            val deferred = cache.getConnectionCache(cliK, deviceId)?.connectCompletable

            if (deferred != null) {
                deferred.complete(
                    Result.success(
                        AgentConnectResult(
                            socket
                        )
                    )
                )
            } else {
                logConnectionWarningTagged(
                    TAG, "notifyConnectSuccess not work Deferred not found for cliK:$cliK"
                )
            }
        }
    }

    /**
     * Unlike handleOpenConnectionFailed, this completes the waiting deferred with a
     * TransportException that carries the code. It then clears the whole connection entry for the
     * agent and device key.
     */
    @VisibleForTesting
    fun notifyConnectFailed(
        code: Int,
        cliK: String,
        deviceId: String
    ) {
        logConnectionWarningTagged(TAG, "service connect failed, code:" + code + ", for:" + cliK)
        val deferred = cache.getConnectionCache(cliK, deviceId)?.connectCompletable
        if (deferred != null) {
            deferred.complete(Result.failure(TransportException(
                code, "Open connection failed."
            )))
        } else {
            logConnectionWarningTagged(
                TAG, "notifyConnectFailed not work Deferred not found for cliK:$cliK"
            )
        }
        cache.clearConnection(cliK, deviceId)
    }

    /**
     * Delegates to the static version, which needs this proxy's cache to find the socket.
     */
    fun cancelTransfers(agentChannelId: Int, accessoryClientId: Long, transferIds: IntArray) {
        cancelTransfers(this, agentChannelId, accessoryClientId, transferIds)
    }

    /**
     * A null peer address becomes an empty string. Every other field is passed through unchanged.
     */
    private fun adpLayerRequest(request: ConnectionRequest): ConnectConfig {
        return ConnectConfig(
            request.peerAddress ?: "",
            request.transportType,
            request.peerProtocolDeviceId,
            request.kscAlias,
            request.retryMode,
            request.uidType,
            request.deviceType,
            request.networkQualityType,
            request.socketPort,
            request.insecureFlag.value,
            request.isSupportSigma,
            request.activeTrigger
        )
    }

    companion object {

        private const val TAG = "TransportProxyImpl"

        /**
         * Milliseconds disconnectAccessorySync waits for a disconnect result before returning
         * true.
         */
        private const val DISCONNECT_TIMEOUT = 2000L

        /**
         * Milliseconds openConnection waits for its deferred before failing with code 1010.
         */
        private const val WAIT_TIME_MILLIS = 60000L

        /**
         * The socket is found by agent channel id and accessory client id. Each transfer id is
         * then reported to it as CANCELED with an empty string and zero sizes. A missing socket
         * logs a warning, and an empty id array reports nothing.
         */
        @JvmStatic
        fun cancelTransfers(
            proxy: TransportProxyImpl,
            agentChannelId: Int,
            accessoryClientId: Long,
            transferIds: IntArray
        ) {
            val socket = proxy.cache.getSocketByAccessoryId(agentChannelId, accessoryClientId)
            if (socket == null) {
                logConnectionWarningTagged(
                    TAG, "socket not found, is agentId(" + agentChannelId + "),accessoryId(" + accessoryClientId + ")correct?"
                )
                return
            }

            for (transferId in transferIds) {
                socket.onFilePayloadTransferUpdate(
                    agentChannelId,
                    accessoryClientId,
                    transferId,
                    "",
                    0L,
                    0L,
                    0,
                    InternalPayloadBuffer.TransferStatus.CANCELED
                )
            }
        }
    }
}
