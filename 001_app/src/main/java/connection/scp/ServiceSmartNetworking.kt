/*
 * Runs one side of an SCP secure link over a base connector, then either returns pairing data or
 * opens a further agent connection through the transport. accept() takes the provider role: it
 * loops over incoming base connections until the SCP server accepts one, waits on the Wi-Fi Direct
 * linker, then waits for the sync-secure message. connect() takes the seeker role over a GATT
 * connection: it runs the client handshake, creates the linker session and waits for the same
 * message. Both run in one IO scope that cleanup() and onError() cancel, and onConnectResult()
 * tears everything down once, guarded by closed.
 */
package connection.scp

import app.hex.hexToBytes
import app.logging2.TaggedLogger
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorImpl
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionRequest
import connection.ConnectionStatus
import connection.ExistedChannelInfo
import connection.P2pConnectOptions
import connection.ServiceConnectOptions
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import connector.RealConnectorFactory as ConnectorFactory
import device2.ConnectProtocol
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import pair.wifidirect.WifiDirectLinker
import pair2.DeviceRole
import pair2.PairDevice
import p2pinfo.ChannelNegotiator
import scp2.RealScpClient
import scp2.RealScpServer
import scp2.ScpClient
import scp2.ScpConnection
import transport.TransportDelegate
import transport.TransportProxy

/**
 * Passes itself as the SCP listener to both engines, so their callbacks below feed the deferreds
 * that accept() and connect() suspend on.
 */
class ServiceSmartNetworking(
  transport : TransportProxy,
  internal val connectionRequest: ServiceConnectOptions,
) : ScpConnector() , ScpListener {
  private val requestSender: TransportDelegate = transport
  internal val logger = TaggedLogger("smart networking","DefaultNetworking")
  /**
   * accept() and connect() both run as async jobs here, so cancelling this scope makes their await
   * throw CancellationException carrying a RemoteCancelException cause.
   */
  internal val scope = CoroutineScope(Dispatchers.IO)
  /**
   * Drives the client handshake in connect(); onConnectResult disconnects its engine.
   */
  private val acceptor = RealScpClient()
  /**
   * Accepts sessions in accept(); onConnectResult disconnects its session.
   */
  private val connector = RealScpServer()
  /**
   * Picked from the base connection's connector type; accept() calls acceptConnection on it and
   * connect() calls openConnection.
   */
  private val connectorGateway = ConnectorFactory().createConnector(connectionRequest.baseConnectionInfo.getConnectorType())

  var deviceInfo : DeviceInfo2? = null

  internal var scpClient : ScpClient? = null
  /**
   * Awaited for at most 10 seconds by the agent branch of accept(); nothing in this class
   * completes it.
   */
  internal val acceptQueue = CompletableDeferred<AgentConnectResult>()
  /**
   * Single-use: both accept() and connect() await it, and complete ignores any value after the
   * first.
   */
  private val incomingQueue = CompletableDeferred<ScpSyncSecure>()
  private val agentListener = ConnectCallbacks(this)
  private val scpCallback = ScpCancelHandler(this)


  companion object {
    // Packs channel name, package, base connection, target data (an empty array when null) and the
    // SCP connection info into ScpOptions.
    private fun buildRequest(
      session: ServiceSmartNetworking,
      options: ServiceConnectOptions,
      connector: Connector2,
    ): ScpOptions {

      val sessionInfo = options.serviceInfo

      val connopName = sessionInfo.channelName

      val channelData = options.targetConnectionInfo.getData()
      return ScpOptions(
        connopName,
        sessionInfo.pkg,
        connector,
        channelData ?: byteArrayOf(),
        options.scpOptions.connectionInfo,
      )
    }

    // Only P2P target options work: provider role when serverSide, seeker otherwise, with the
    // intent value 8 passed as a byte. Any other target type logs and throws RemoteCancelException
    // 2100.
    private fun createChannel(
      session: ServiceSmartNetworking,
      serverSide: Boolean,
    ): WifiDirectLinker {
      val linker = session.connectionRequest.targetConnectionInfo
      if (linker is P2pConnectOptions) {
        val role =
        if (serverSide) {
          DeviceRole.PROVIDER
        } else {
          DeviceRole.SEEKER
        }
        var goIntent = 8
        val channelNegotiator = ChannelNegotiator(role, goIntent.toByte())
        return WifiDirectLinker(channelNegotiator)

      }  else {
        session.logger.d("not support yet", null)
        throw RemoteCancelException(2100, "unknown connection info")

      }
    }



  }

  /**
   * Does nothing until accept() or connect() has stored the linker in scpClient.
   */
  override fun onConnectionEstablished(event: ScpConnection) {
    scpClient?.setListener(event)
  }

  override fun onSecureEnabled() {
  }


  override fun onSyncSecureReceived(device: ScpSyncSecure) {
    incomingQueue.complete(device)
  }

  /**
   * Kept for the PairDevice name; if it has not arrived when the result is built, the name is "".
   */
  override fun onSyncDataReceived(info: DeviceInfo2) {
    deviceInfo = info
    scpClient?.let {
      val customData = info.getCustomData()
    }
  }

  /**
   * Read once without the lock as a fast exit and again inside it; volatile makes that first read
   * see a write made under the lock.
   */
  @Volatile
  var closed = false
  var connectionAgent: ConnectionAgent? = null

  override suspend fun accept() : AgentConnectResult {
    return scope.async {
        val linker = createChannel(this@ServiceSmartNetworking, true).also { scpClient = it }
        logger.info("start to accept scp")

        // Registers the agent listener at most once, so repeated accepts do not add duplicates;
        // onConnectResult removes it.
        val coordinator: ConnectionCoordinator? by lazy { ConnectionCoordinator.getInstance() }
        val connectionAgent = (coordinator as ConnectionCoordinatorImpl).getAgent(connectionRequest.serviceInfo)
        this@ServiceSmartNetworking.connectionAgent = connectionAgent
        if (connectionAgent != null) {
          val listeners = connectionAgent.connectionListeners
          if (!listeners.contains(agentListener)) {
            listeners.add(agentListener)
          }
        }

        // keep taking new connections until the server side accepts one
        while (true) {
          // A failed or empty accept ends the loop with code 2101; only a false result from
          // connector.accept retries.
          val baseConnection = connectorGateway.acceptConnection(null).getOrNull()
            ?: throw RemoteCancelException(2101, "connection is null")
          connector.setup(buildRequest(this@ServiceSmartNetworking, connectionRequest, baseConnection)
            , scpCallback)
          if (connector.accept(this@ServiceSmartNetworking)) break
          logger.info("accept failed, retry")
        }

        // the channel is closed once the wait is over
        linker.use { scpWrapper ->
          scpWrapper.awaitConnectionMesh()
        }
        // Suspends with no timeout until onSyncSecureReceived fires; cancelling the scope is the
        // only other way out.
        val securityMode = incomingQueue.await()
        // With no mode from the target, the agent path is taken.
        val connectionMode = connectionRequest.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT
        linker.reset()
        // The type comes from the fixed P2P_TCP protocol, not from the base connection; code 2103
        // if it has no mapping.
        val connectorType = ConnectorTypes.toConnectorType(ConnectProtocol.P2P_TCP)
        if (connectorType == null) {
          throw RemoteCancelException(2103, "convert into transport type failed, connector type not supported")
        }
        // PAIR_ONLY returns at once; the peer's hex device id string is decoded into bytes.
        val connectResult = if (connectionMode == OpenConnectionMode.PAIR_ONLY) {
          AgentConnectResult().also {
            it.agentId = connectionRequest.serviceInfo.agentId
            it.connectionInfo = PairDevice(
              deviceId = securityMode.getDeviceId().hexToBytes(),
              name = deviceInfo?.getDeviceName() ?: "",
              connectorType = connectorType,
            )
          }

        } else {
          linker.reset()

          val connectionRequestX = ConnectionRequest(
            role = DeviceRole.PROVIDER,
            agentClient = connectionRequest.serviceInfo,
            transportType = 1,
            peerProtocolDeviceId = securityMode.getDeviceId(),
            openConnectionMode = connectionMode,
          )
          // Registers the provider request, then waits; withTimeout throws
          // TimeoutCancellationException after 10000 ms.
          requestSender.addListener(connectionRequestX)
          withTimeout(10000L) {
            acceptQueue.await()
          }
        }
        connectResult
      }.await()
  }

  /**
   * Picks code 2515 when the service role is ACCEPTED, else 2514, and cancels the scope so pending
   * awaits fail with that code.
   */
  override fun cleanup() {
    val code: Int
    val message: String
    if (connectionRequest.serviceInfo.role == ConnectionStatus.ACCEPTED) {
      code = 2515
      message = "server canceled"
    } else {
      code = 2514
      message = "client canceled"
    }
    val cancellation = CancellationException(message, RemoteCancelException(code, message))
    scope.cancel(cancellation)
  }

  /**
   * Runs its teardown at most once, however many times it is called.
   */
  override fun onConnectResult(code: Int,reason: String?, authSuccess: Boolean) {
    logger.info("close")
    if (closed) return
    synchronized(this) {
      if (closed) return
      closed = true
      connectionAgent?.let {
        it.connectionListeners.remove(agentListener)
      }

      // Only the engine for the side that ran may exist; a null reason is sent as an empty string.
      acceptor.engine?.disconnect(code, reason.orEmpty())

      connector.session?.disconnect(code, reason.orEmpty())

      // Blocks the calling thread, while holding the lock, until isReachable returns.
      runBlocking {
        connectorGateway.
          isReachable("auto close", DeviceRole.SEEKER)
      }
    }
  }


  /**
   * Seeker side: opens the base connection, handshakes, creates the session, then builds the
   * result from the sync-secure message like accept() does.
   */
  override suspend fun connect(): AgentConnectResult {
    return scope.async {
        val channel = createChannel(this@ServiceSmartNetworking, false).also { scpClient = it }
        val connectionInfo = connectionRequest.baseConnectionInfo
        // Only GATT is handled; any other connector type throws code 2103.
        val baseConnection = when(connectionInfo.getConnectorType()) {
          ConnectorType.GATT -> {
            val channelInfo = connectionInfo as ExistedChannelInfo
            // getOrThrow rethrows the open failure, which fails the async job.
            connectorGateway.openConnection(ConnectorOptions())
              .getOrThrow() as Connector2
          }
          else -> {
            logger.d("connector type[${connectionInfo.getConnectorType()}] not supported yet", null)
            throw RemoteCancelException(2103, "connector type not supported")
          }
        }
        acceptor.setup(buildRequest(this@ServiceSmartNetworking, connectionRequest, baseConnection)
          , scpCallback)
        acceptor.handshake(this@ServiceSmartNetworking)
        // the channel is closed once the wait is over
        channel.use { scpWrapper ->
          scpWrapper.createSession()
        }
        val securityMode = incomingQueue.await()
        val connectionMode = connectionRequest.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT
        channel.reset()
        val connectorType = ConnectorTypes.toConnectorType(ConnectProtocol.P2P_TCP)
        if (connectorType == null) {
          throw RemoteCancelException(2103, "convert into transport type failed, connector type not supported")
        }
        val connectResult = if (connectionMode == OpenConnectionMode.PAIR_ONLY) {
          AgentConnectResult().also {
            it.agentId = connectionRequest.serviceInfo.agentId
            it.connectionInfo = PairDevice(
              deviceId = securityMode.getDeviceId().hexToBytes(),
              name = deviceInfo?.getDeviceName() ?: "",
              connectorType = connectorType,
            )
          }

        } else {
          channel.reset()
          // Read after reset and sent as the peer address in the seeker request.
          val channelAddress = channel.getAddress2()

          val connectionRequestX = ConnectionRequest(
            role = DeviceRole.SEEKER,
            agentClient =  connectionRequest.serviceInfo,
            transportType = 1,
            peerAddress = channelAddress,
            peerProtocolDeviceId = securityMode.getDeviceId(),
            kscAlias = securityMode.getKscAlias().toByteArray(),
            openConnectionMode = connectionMode,
          )
          // On success the returned result is overwritten with the pair device, open mode and
          // agent id before being returned.
          val result = requestSender.openConnection(connectionRequestX).getOrThrow()
          result.connectionInfo = PairDevice(
            deviceId = securityMode.getDeviceId().hexToBytes(),
            name = deviceInfo?.getDeviceName() ?: "",
            connectorType = connectorType,
          )
          result.openMode = connectionMode
          result.agentId  = connectionRequest.serviceInfo.agentId
          result
        }

        connectResult
      }.await()
  }

  override val session: ServiceConnectOptions
    get() = connectionRequest

  /**
   * Logs as "Error:<code> <message>." and cancels the scope with that code, like cleanup() does.
   */
  override fun onError(code: Int, message: String) {
    val errorMessage = "Error:$code $message."
    logger.error(errorMessage, null)

    val cancellation = CancellationException(message, RemoteCancelException(code, message))
    scope.cancel(cancellation)
  }


}
