/*
 * Sets up a secure SCP session with a peer over a LAN-style link, either by opening a connection
 * as seeker (connectInternal) or by accepting one as provider (acceptInternal). After the
 * handshake, the two sides exchange an "interact hello" and a reply, and then connectScp opens the
 * transport channel and starts a heartbeat when the link needs one. The seeker builds its smart
 * connector from the default type plus optional CLOUD and P2P_TCP types, and retries once without
 * WLAN_TCP when a CloudException signals a failed backward probe. Both paths share
 * syncDataDeferred, remoteId and connectionKey, and cancel and closeInternal use the same
 * connectors and sessions to unbind and release them. Around each attempt the session manager gets
 * onConnectionStart before the network work and onTriggerChanged after it.
 */
package connection.scp

import app.cloud2.CloudException
import app.codec.CommonUtils
import app.talvono.ConnectStage
import app.talvono.ScpConnectEventStatistics
import app.devicemgr.DeviceMgrWrapper
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import bluetooth2.TcpSocketConnection
import quavafen.QuavaFenError
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.heartbeat.HeartbeatOptions
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import com.oplus.peldato.connector.fusion.cloud.CloudProbe
import com.oplus.peldato.connector.fusion.cloud.PgyConnection
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.LocalLanConnectionInfo
import connection.ServiceConnectOptions
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Reconnectable
import connector.RealConnectorFactory as ConnectorFactory
import device2.UidType
import fusion.FusionSmartConnectorImpl
import app.hex.ByteArrayExtKt2
import hex.hexToBytes
import java.util.ArrayList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import message.MessageManager
import scp2.RealScpClient
import scp2.RealScpServer
import pair2.ConflictProcessorDelegate
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequestState
import transport.TransportDelegate
import transport.TransportProxy

/**
 * One instance holds both sides: secureSession (client) is used only on the seeker path and
 * wlanSession (server) only on the provider path, and closeInternal picks between them by its
 * isAccept flag.
 */
internal class MixServiceSmartNetworking(
  transport: TransportProxy,
  private val options: ServiceConnectOptions,
) : ScpConnector(), BleDiscoverManager {

  /**
   * Used only in connectChannel, to open the final transport connection once SCP has succeeded.
   */
  private val transport: TransportDelegate = transport
  internal val logger: TaggedLogger = TaggedLogger("lan networking", "LanNetworking-fusiontrack")
  /**
   * Built once at construction and shared by the seeker and provider paths; cancel and
   * closeInternal unbind it with connectionKey and may release it.
   */
  private val connector: Connector = ConnectorFactory().createSmartConnector(
    buildConnectorList("initNetworking"))
  /**
   * Stays null until connectInternal's CloudException retry creates it; releaseConnectors then
   * frees it along with the main connector. Volatile so a cancel or close on another thread sees
   * the write.
   */
  @Volatile
  private var probeConnector: Connector? = null
  /**
   * cancel() cancels this scope's children, which aborts a connect or accept that is still
   * running; the handshake callbacks also receive this scope.
   */
  internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
  private val wlanSession = RealScpServer()
  private val secureSession = RealScpClient()
  /**
   * Seeker sets it to scpOptions.address; provider sets it to the hex form of the peer's device id
   * once sync data has arrived.
   */
  private var remoteId: String = ""
  /**
   * "ip:port" of the current link, passed to bindDevice on cancel and close; it stays empty until
   * a connect or accept reaches the point where it is set.
   */
  private var connectionKey: String = ""
  private val sessionManagerLazy = lazy { ConflictProcessorDelegate() }
  private fun getSessionManager(): ConflictProcessorDelegate = sessionManagerLazy.value
  internal val networkLazy by lazy { AgentHolder() }
  /**
   * Handed to each ScpLanConnectionCallback at construction, and the sync awaits suspend until it
   * completes. It is replaced after a failed probe so that the retry's callback and await use a
   * fresh, uncompleted deferred instead of returning the old data at once.
   */
  @Volatile
  private var syncDataDeferred: CompletableDeferred<ScpSyncSecure> = CompletableDeferred()

  /**
   * Shared probe instance: the seeker waits on it after the interact exchange, and a non-accept
   * close releases it.
   */
  private val cloudConnector = CloudProbe.instance.value

  /**
   * The same handler is passed to both secureSession.setup and wlanSession.setup.
   */
  private val listener = OnCancelledHandler(this)

  override val session: ServiceConnectOptions get() = options

  /**
   * First attempt uses the main connector with remoteProbe false. A CloudException, which
   * doCurrentConnect throws when the backward probe fails, triggers exactly one retry on a new
   * connector without WLAN_TCP and with remoteProbe true. For example, [WLAN_TCP, CLOUD, P2P_TCP]
   * becomes [CLOUD, P2P_TCP], and a list without WLAN_TCP is left unchanged. A CloudException from
   * the retry propagates.
   */
  override suspend fun connectInternal(): AgentConnectResult {
    return try {
      doCurrentConnect(connector, false)
    } catch (e: CloudException) {
      val probeConnectList = buildConnectorList("connection probe")
      probeConnectList.remove(ConnectorType.WLAN_TCP) // remove wlan connector
      val connector = ConnectorFactory().createSmartConnector(probeConnectList)
      probeConnector = connector
      doCurrentConnect(connector, true)
    }
  }

  /**
   * Seeker path: conflict check, open a connection, SCP handshake, hello/accept exchange, optional
   * backward probe, then the channel via connectScp. Failures surface as RemoteCancelException
   * codes, or as CloudException when the probe fails.
   */
  private suspend fun doCurrentConnect(connector: Connector, remoteProbe: Boolean): AgentConnectResult {
    val secureConnectRequestPacket = options.scpOptions
    val scpRequest = ScpRequest(sessionId, secureConnectRequestPacket.address,
      options.baseConnectionInfo.getConnectorType(), options.scpOptions.deviceType, DeviceRole.SEEKER,
      options.scpOptions.protocolVersion, ConnectionConflictAction(DeviceRole.SEEKER))
    // Runs before any network work. On conflict it throws 2105 without calling onConnectionStart.
    if (getSessionManager().isAcceptScpConnection(scpRequest)) {
      logger.info("scp connect conflict")
      throw RemoteCancelException(2105, "connect conflict")
    }
    getSessionManager().onConnectionStart(scpRequest)
    // Runs in scope so cancel() can stop it. The trailing also calls onTriggerChanged only when
    // await returns normally, so the probe-failure branch makes its own call before it throws.
    return scope.async {
      (options.baseConnectionInfo as LocalLanConnectionInfo).let {
        remoteId = options.scpOptions.address
        val connectOptions = ConnectorOptions(ip = it.ipv4, port = it.port,
          fusionConnectRequestPacket = options.fusionConnectRequestPacket, address = remoteId)
        // Key is the ipv4 field and port joined by a colon; it is set before the switch check so a
        // later cancel still unbinds with it.
        connectionKey = "${it.ipv4}:${it.port}"
        // Multi-screen switch off, or state unreadable, rejects with 2107 before any socket is
        // opened.
        if (!checkMultiScreen()) {
          throw RemoteCancelException(2107,
            "multi switch is off,reject connect")
        }
        logger.info("quavafen-openConnection start:" + connectOptions + ", connector: " +
            connector.javaClass)
        ScpConnectEventStatistics.updateScpStage(SchedulerEventType.SOCKET_CONNECT,
          ConnectStage.OPENED)
        // Returns a Result, so the fold below handles success and failure; on failure the error's
        // code is kept when it is a QuavaFenError, else 2101 is used.
        val conn = connector.openConnection(connectOptions)
        logger.debug("quavafen-openConnection reuslt:" + conn.isSuccess + ", result:" + conn)
        conn.fold({ connection ->
          requestCellularPermission(connection.linkType)
          // From here on, cancel() no longer unbinds or releases the connectors itself; that
          // cleanup is left to closeInternal.
          connectStarted.set(true)
          secureSession.setup(
            buildConnectPacket(options, connection, options.scpOptions.address, connection.linkType),
            listener)

          val channelCallback =
            ScpLanConnectionCallback(scope, syncDataDeferred, logger, DeviceRole.SEEKER)
          // An unknown peer address becomes an empty string, which connectChannel later rejects
          // with 2102.
          channelCallback.pairData.deviceIp = connection.address ?: ""
          secureSession.handshake(channelCallback)

          val remoteSyncData = syncDataDeferred.await()
          val isFenbedex = options.scpOptions.connectionInfo == KeyType.FENBEDEX

          // A missing engine after setup aborts with 2504; the log line below repeats the same
          // check.
          val scpVer = secureSession.engine?.version ?: throw RemoteCancelException(
            2504, "not setup yet")
          // Both sides are compared as unsigned bytes, so a version byte of -1 counts as 255 and
          // passes, rather than comparing as negative.
          val isSupportBackwardProbe = scpVer.toUByte() >= ScpUtils.TYPE_CODE.toUByte()
          logger.info("get secure scp sync data: " + remoteSyncData + " scpVersion:" +
              (secureSession.engine?.version ?: throw RemoteCancelException(
                2504, "not setup yet")).toUByte() +
              ", isSupportBackwardProbe: " + isSupportBackwardProbe +
              ", isFenbedex: " + isFenbedex)

          // send interact hello
          var probeMsg = "interact hello"
          // The hello gets the "reconnect" prefix only on the probe retry, and only when the
          // peer's SCP version supports backward probing and the key type is not FENBEDEX.
          if (remoteProbe && isSupportBackwardProbe && !isFenbedex) {
            probeMsg = "reconnect $probeMsg"
          }
          channelCallback.connection?.send(probeMsg.toByteArray())
          ScpConnectEventStatistics.updateScpStage(SchedulerEventType.INTERACT,
            ConnectStage.OPENED)
          // Takes only the first message received; if none arrives within 21000 ms, withTimeout
          // throws and the attempt fails.
          val interactByteArray = withTimeout(21000L) {
            channelCallback.receiveMessage().first()
          }

          // checking interact response
          if (!interactByteArray.contentEquals("accept".toByteArray())) {
            throw RemoteCancelException(2513, "rejected by server")
          }
          connectLifecycleCallback.onRequest(options.serviceInfo, channelCallback.pairData)
          // When the peer supports backward probing, the link must also pass the cloud probe. On
          // failure the session is torn down and a CloudException is thrown, which connectInternal
          // turns into its single retry.
          if (isSupportBackwardProbe) {
            val isOk = cloudConnector.waitProbeConnect(connection)
            if (!isOk) {
              syncDataDeferred = CompletableDeferred()
              secureSession.engine?.disconnect(0, "wlan connect failed, force do other connect")
              getSessionManager().onTriggerChanged(sessionId)
              throw CloudException("remote probe failed", null)
            }
          }

          val scpConEvent = ScpConnectEventStatistics.connectEvents
          val key = ScpConnectEventStatistics.buildEventKey(ConnectStage.OPENED)
          // Stamps an end time only if the OPENED event entry already exists.
          scpConEvent[key]?.connectEndTime = System.currentTimeMillis()
          ScpConnectEventStatistics.updateConnectType(connection.linkType, ConnectStage.OPENED)
          // connect success
          connectScp(channelCallback, DeviceRole.SEEKER,
            channelCallback.pairData.deviceIp)
        }, { exception ->
          val errCode = (exception as? QuavaFenError)?.code ?: 2101
          throw RemoteCancelException(errCode, exception.message ?: "connection null")
        })
      }
    }.await().also { getSessionManager().onTriggerChanged(sessionId) }
  }

  /**
   * Provider path: accept a link, run the server handshake, check the switches and conflicts,
   * validate the hello, send back the user's decision, then open the channel via connectScp.
   */
  override suspend fun acceptInternal(): AgentConnectResult {
    return scope.async {
      val lanTcpConnection = (options.baseConnectionInfo as LocalLanConnectionInfo)
      val port = lanTcpConnection.port
      logger.info("accept - start lan server, and listen port - $port")
      val pairData =
        ScpLanConnectionCallback(scope, syncDataDeferred, logger, DeviceRole.PROVIDER)
      // Assigned only in the success branch of the fold; read after the loop to get the peer's
      // socket address.
      lateinit var connection: Connector2
      // The failure branch of fold throws, so the loop repeats only when accept returns false.
      // Each pass asks the connector for a new incoming connection.
      while (true) {
        ScpConnectEventStatistics.updateScpStage(SchedulerEventType.SOCKET_ACCEPT,
          ConnectStage.ACCEPTED)
        // The result is folded only after a Reconnectable connector has finished awaitConnection;
        // other connector types skip that wait.
        val deferredAccept =
          connector.acceptConnection(ConnectorOptions(port = port,
            fusionConnectRequestPacket = options.fusionConnectRequestPacket))
        if (connector is Reconnectable) {
          connector.awaitConnection()
        } else {
          logger.info("connector type mot match, ignore onAcceptSuccess," +
              "connector:" + connector::class.java)
        }
        ScpConnectEventStatistics.connectEvents[ScpConnectEventStatistics.buildEventKey(
          ConnectStage.ACCEPTED)]?.connectStartTime = System.currentTimeMillis()
        // The success branch yields wlanSession.accept's Boolean. False restarts the loop with a
        // new accept; a failure throws 2101.
        val connected = deferredAccept.fold({
          connection = it
          // A null connection address yields the text "null" in both the key and deviceIp, through
          // the string template and toString.
          connectionKey = "${connection.address}:$port"
          pairData.pairData.deviceIp = connection.address.toString()

          logger.info("accept - acceptInternal, connectionKey: $connectionKey")
          if (!checkMultiScreen()) {
            logger.info("multi switch is off,reject connect")
            throw RemoteCancelException(2107,
              "multi switch is off,reject connect")
          }
          // The server side passes an empty address, because the peer is only identified after
          // sync.
          wlanSession.setup(buildConnectPacket(options, connection, "", connection.linkType), listener)
          wlanSession.accept(pairData)
        }, {
          logger.error(it.message ?: "accept - connection null", null)
          throw RemoteCancelException(2101,
            it.message ?: "connection null")
        })
        if (connected) {
          connectStarted.set(true)
          break
        }
        logger.info("accept failed, retry")
      }

      // checking SCP data
      val remoteSyncData = syncDataDeferred.await()
      logger.info("get secure scp sync data: $remoteSyncData")
      remoteId = ByteArrayExtKt2.bytesToHex(pairData.pairData.deviceId)
      // Missing sync data counts as trigger mode 1, which skips the senseless check below.
      val activeTriggerMode = pairData.syncData?.activeTriggerMode ?: 1
      logger.info("compare activeMode: $activeTriggerMode")
      val pairSeq = pairData.pairData.pairSequence
      // Only pairSequence 2 with active trigger mode 0 needs the senseless switch, and rejects
      // with 2108 when it is off; every other combination goes straight on.
      if (pairSeq == 2 && activeTriggerMode == 0) {
        if (!checkSenselessSwitch()) {
          logger.info("senseless switch is off,reject connect")
          throw RemoteCancelException(2108,
            "senseless switch is off,reject connect")
        }
      }
      // session-manager check conflict after sync-secure-data
      var conflictAction = ConnectionConflictAction(DeviceRole.PROVIDER)
      val scpRequest = ScpRequest(sessionId, remoteId, options.baseConnectionInfo.getConnectorType(),
        options.scpOptions.deviceType, DeviceRole.PROVIDER, activeTriggerMode, conflictAction)
      val isConflict = getSessionManager().checkConflictInAcceptScpConnection(scpRequest)
      if (isConflict) {
        logger.info("accept connection conflict, quit.")
        throw RemoteCancelException(2106, "accept connection conflict")
      }
      // update searching connection!
      getSessionManager().onConnectionStart(scpRequest)

      ScpConnectEventStatistics.updateScpStage(SchedulerEventType.INTERACT,
        ConnectStage.ACCEPTED)
      val interactByteArray = withTimeout(21000L) {
        pairData.receiveMessage().first()
      }

      // checking interact request
      if (!interactByteArray.contentEquals("interact hello".toByteArray()) &&
        !interactByteArray.contentEquals("reconnect interact hello".toByteArray())) {
        throw RemoteCancelException(2522, "interact msg error")
      }
      // The user's decision is sent to the peer whatever it is, and only then does a non-ACCEPT
      // decision abort with 2513.
      val requestState = connectLifecycleCallback.sendMessage(pairData.pairData)
      pairData.connection?.send(requestState.value.toByteArray())
      if (requestState != PairRequestState.ACCEPT) {
        throw RemoteCancelException(2513, "rejected by user")
      }
      connectLifecycleCallback.onRequest(options.serviceInfo, pairData.pairData)

      val scpConEvent = ScpConnectEventStatistics.connectEvents
      val key = ScpConnectEventStatistics.buildEventKey(ConnectStage.ACCEPTED)
      scpConEvent[key]?.connectEndTime = System.currentTimeMillis()
      ScpConnectEventStatistics.updateConnectType(wlanSession.linkType
        ?: DeviceInfo2.LinkType.WLAN, ConnectStage.ACCEPTED)
      // The peer IP is only available from a TcpSocketConnection; for any other connection type it
      // is empty, and connectChannel then fails with 2102.
      val deviceIp = (connection as? TcpSocketConnection)?.socket?.inetAddress?.hostAddress ?: ""
      connectScp(pairData, DeviceRole.PROVIDER, deviceIp)
    }.await().also { getSessionManager().onTriggerChanged(sessionId) }
  }

  /**
   * The code and reason depend on the accepting flag: 2515 "server canceled" or 2514 "client
   * canceled". Both are attached as the cause of the cancellation sent to the scope's children.
   */
  override fun cancel() {
    val isAccept = accepting
    val errorCode = if (isAccept) 2515
    else 2514
    val reason = if (isAccept) "server canceled" else "client canceled"
    val errMsg = "local service was cancelled for: code[$errorCode], reason[$reason]"
    logger.warn(errMsg, null)
    scope.coroutineContext.cancelChildren(
      CancellationException(reason, RemoteCancelException(errorCode, reason)))
    // Before connectStarted is set, no close will follow, so the connector is unbound and released
    // here. runBlocking blocks the calling thread until that finishes.
    if (!connectStarted.get()) {
      runBlocking {
        connector.let {
          val role = if (isAccept) DeviceRole.PROVIDER else DeviceRole.SEEKER
          it.bindDevice(reason, role, connectionKey)
          releaseConnectors("cancel, $reason, code=$errorCode")
        }
      }
    }
  }

  /**
   * Under the lock it disconnects the session for the given side, unbinds, and releases the
   * connectors only when errCode is nonzero, so code 0 keeps them. A seeker close also releases
   * the cloud probe. onTriggerChanged runs after the lock is released.
   */
  override fun closeInternal(errCode: Int, reason: String, isAccept: Boolean) {
    logger.info("closeInternal (code:$errCode, reason:$reason)")
    synchronized(this) {
      if (isAccept) wlanSession.engine?.disconnect(errCode, reason)
      else secureSession.engine?.disconnect(errCode, reason)
      runBlocking {
        val role = if (isAccept) DeviceRole.PROVIDER else DeviceRole.SEEKER
        connector.bindDevice("auto close", role, connectionKey)
        if (errCode != 0) {
          releaseConnectors("auto close, $reason, code=$errCode")
        }
        if (!isAccept) cloudConnector.closeProbe() // release probe ctx
      }
    }
    getSessionManager().onTriggerChanged(sessionId)
  }

  /**
   * Opens the transport connection for an established SCP session and, on success, fills in the
   * result's mode, agent id and pair data. A failure is returned inside an AgentConnectResult, not
   * thrown.
   */
  private suspend fun connectChannel(
    ip: String,
    linkType: DeviceInfo2.LinkType,
    pairData: ScpLanConnectionCallback,
  ): AgentConnectResult {
    logger.info("connectChannel with address: $ip, linkType:$linkType")
    if (ip.isBlank()) {
      throw RemoteCancelException(2102, "ip is null or empty!")
    }

    val pd = pairData.pairData
    val kscAlias = pd.kscAlias
    // Link types without a matching UidType map to DEFAULT.
    val uidType = when (linkType) {
      DeviceInfo2.LinkType.P2P -> UidType.P2P
      DeviceInfo2.LinkType.WLAN -> UidType.WLAN
      DeviceInfo2.LinkType.CLOUD -> UidType.CLOUD
      DeviceInfo2.LinkType.USB -> UidType.USB
      else -> UidType.DEFAULT
    }
    logger.info("transformLinkTypeToUidType from: ${linkType.ordinal} to uidType:${uidType.ordinal}")
    val remoteId = ByteArrayExtKt2.bytesToHex(pd.deviceId)
    CommonUtils.joinKey(8, uidType.code, remoteId)

    // The peer's kscAlias, decoded from hex, is sent as transportInfo, and the protocol is fixed
    // at 8.
    val result = transport.openConnection(ConnectionRequest(role = DeviceRole.SEEKER,
      agentClient = options.serviceInfo, connectProtocol = 8, ip = ip, remoteId = remoteId,
      transportInfo = kscAlias.hexToBytes(), linkType = uidType,
      deviceType = pd.deviceType.code, keyIndex = pd.keyIndex,
      openConnectionMode = options.targetConnectionInfo.openConnectionMode))
    logger.info("connectChannel complete, result=${result.isSuccess}")

    return result.fold({ exceptionResult ->
      exceptionResult.apply {
        openMode = options.targetConnectionInfo.openConnectionMode
        agentId = options.serviceInfo.agentId
        connectionInfo = pd
      }
      val remoteId = pd.deviceId
      // P2P and USB links get no heartbeat; every other link type starts a LanHeartbeat.
      if (linkType == DeviceInfo2.LinkType.P2P || linkType == DeviceInfo2.LinkType.USB) {
        ConnectionLog.logConnectionWarningWithTag(
          "networking-quavafen-p2ptrack",
          "startHeartbeatIfNeed: P2P do not need heartbeat, ignore.")
      } else {
        val msgMgr by lazy { MessageManager() }
        val devMgrWrapper by lazy { DeviceMgrWrapper() }
        val accountClient = devMgrWrapper.agent
        // Frequency is 90 when the device manager agent reports a cellular network, and 10 when
        // there is no agent or it is not cellular.
        val cellularCloudHeartbeatFrequency =
          if (accountClient != null && accountClient.isCellularNetwork()) 90L
          else 10L
        // This local options hides the class's options field inside this branch; deviceAlias
        // always uses port 10155.
        val options = HeartbeatOptions(
          frequency = cellularCloudHeartbeatFrequency,
          deviceAlias = "$ip:10155",
          fromDeviceId = msgMgr.idBytes,
          toDeviceId = remoteId)
        val heartbeatListener = HeartbeatListener(this)
        LanHeartbeat().startHeartbeat(options, heartbeatListener)
      }
      exceptionResult
    }, {
      AgentConnectResult(throwable = it)
    })
  }

  /** Releases the main connector and, once a probe retry made one, the probe connector too. */
  private suspend fun releaseConnectors(reason: String) {
    releaseConnector(connector, reason)
    probeConnector?.let { releaseConnector(it, reason) }
  }

  /**
   * Only FusionSmartConnectorImpl instances are released; any other connector is logged and left
   * as is.
   */
  private suspend fun releaseConnector(connector: Connector, reason: String) {
    if (connector is FusionSmartConnectorImpl) {
      logger.info("quavaFen(${connector.connectorType}) releaseConnector, reason:$reason")
      connector.release(reason)
    } else {
      logger.info("quavaFen(${connector.connectorType}) releaseConnector ignore")
    }
  }

  /**
   * Runs asynchronously in scope. A non-fusion connector makes it a no-op, and exceptions from
   * handleConnectRequest are logged, not propagated.
   */
  override fun handleQuavaFenRequest() {
    scope.launch {
      val factory = connector
      if (factory !is FusionSmartConnectorImpl) {
        logger.warn("connector type error, ignore handleQuavaFenRequest", null)
        return@launch
      }
      try {
        val packet = options.fusionConnectRequestPacket
        factory.handleConnectRequest(packet)
      } catch (e: Exception) {
        logger.warn("handleQuavaFenRequest failed, e:$e", null)
      }
    }
  }

  /**
   * The default connector type always comes first, followed by CLOUD when PGY is supported and
   * P2P_TCP when the P2P MAC address is non-empty. With both present the list is [default, CLOUD,
   * P2P_TCP]; with neither it has one entry.
   */
  private fun buildConnectorList(reason: String): ArrayList<ConnectorType> {
    val connectorList = ArrayList<ConnectorType>()
    // add default first.
    connectorList.add(options.baseConnectionInfo.getConnectorType())

    if (!PgyConnection.SupportChecker.isSupportPgy()) {
      ConnectionLog.logConnectionInfoWithTag(
        "networking-quavafen-p2ptrack",
        "pgyFusion not support: disable. when $reason")
    } else {
      connectorList.add(ConnectorType.CLOUD)
    }
    if (options.fusionConnectRequestPacket.p2pMacAddress.isEmpty()) {
      ConnectionLog.logConnectionInfoWithTag(
        "networking-quavafen-p2ptrack",
        "p2pFusion not support: p2pMacAddress is empty. when $reason")
    } else {
      connectorList.add(ConnectorType.P2P_TCP)
    }
    return connectorList
  }

  /**
   * Counts as non-cellular when the device manager has no agent. If connectAgent denies
   * permission, it throws 2105.
   */
  private suspend fun requestCellularPermission(linkType: DeviceInfo2.LinkType) {
    val dev by lazy { DeviceMgrWrapper() }
    val devMgrWrapper = dev.agent
    val isCellularNetwork = devMgrWrapper?.isCellularNetwork() ?: false
    logger.debug("requestCellularNetworkPermissionIfNeed, isCellularNetwork=" +
        "$isCellularNetwork, linkType:$linkType")
    val permit = connectLifecycleCallback.connectAgent(PairDevice(linkType = linkType), isCellularNetwork)
    if (!permit) {
      throw RemoteCancelException(2105, "user reject Cellular connect")
    }
  }

  /**
   * Returns false when reading the switch state fails or yields null, so an unreadable switch
   * rejects the connection.
   */
  private fun checkMultiScreen(): Boolean {
    val isMultiScreenSwitchOn by lazy() { Switches.multiScreenSwitch }
    val isOpen = isMultiScreenSwitchOn.getState().getOrNull() ?: false
    logger.info("checkMultiScreen: $isOpen")
    return isOpen
  }

  /**
   * Same fallback as checkMultiScreen: an unreadable or null state counts as off.
   */
  private fun checkSenselessSwitch(): Boolean {
    val isSenselessSwitchOn by lazy { Switches.senselessSwitch }
    val isOpen = isSenselessSwitchOn.getState().getOrNull() ?: false
    logger.info("checkMultiScreen: $isOpen")
    return isOpen
  }

  /**
   * A missing target extra becomes an empty array; address is the peer address for the seeker and
   * empty for the provider.
   */
  private fun buildConnectPacket(
    options: ServiceConnectOptions,
    connection: Connector2,
    address: String,
    linkType: DeviceInfo2.LinkType,
  ): ScpOptions =
    with(options) {
      ScpOptions(serviceInfo.channelName,
        serviceInfo.pkg,
        connection, targetConnectionInfo.getExtra() ?: ByteArray(0),
        scpOptions.connectionInfo, scpOptions.deviceType,
        address,
        linkType)
    }

  /**
   * PAIR_ONLY stops after pairing and returns just the pair data, with no channel or heartbeat.
   * Otherwise the link type comes from the role's session, defaulting to WLAN. On channel failure
   * only the seeker releases its connectors.
   */
  private suspend fun connectScp(
    callback: ScpLanConnectionCallback,
    role: DeviceRole,
    ip: String,
  ): AgentConnectResult {
    if (options.targetConnectionInfo.openConnectionMode == OpenConnectionMode.PAIR_ONLY) {
      logger.info("return the pair only response.")
      return AgentConnectResult(pairData = callback.pairData)
    }
    val linkType = when (role) {
      DeviceRole.SEEKER -> secureSession.config?.linkType ?: DeviceInfo2.LinkType.WLAN
      DeviceRole.PROVIDER -> wlanSession.linkType ?: DeviceInfo2.LinkType.WLAN
      else -> DeviceInfo2.LinkType.WLAN
    }
    val connectResponse = connectChannel(ip, linkType, callback)
    if (connectResponse.isSuccess) {
      logger.info("scp connect success")
      connectLifecycleCallback.onConnectSuccess(callback.pairData)
    } else {
      logger.info("scp connect fail")
      if (role == DeviceRole.SEEKER) releaseConnectors("connect channel failed.")
    }
    return connectResponse
  }
}
