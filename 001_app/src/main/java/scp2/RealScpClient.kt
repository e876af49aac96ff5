package scp2

import androidx.annotation.VisibleForTesting
import app.codec.CommonUtils
import logging.Logger2 as ServiceSmartNetworking
import app.logging2.TaggedLogger
import com.google.protobuf.ByteString
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.ConnectionStatus
import connection.scp.DeviceInfo2
import connection.scp.KeyType
import connection.scp.RemoteCancelException
import connection.scp.ScpListener
import connection.scp.ScpOperation
import connection.scp.ScpOptions
import connection.scp.ScpSyncSecure
import connection.scp.ScpUtils
import connector.channel.ExistedChannelConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import java.security.SecureRandom

/**
 * setup must run before handshake, or handshake throws 2504.
 */
internal class RealScpClient {
  private val scope = CoroutineScope(Dispatchers.Default)
  internal val logger = TaggedLogger("scp client", "ScpClient")

  internal var config: ScpOptions? = null

  internal var engine: RealScpProtocol? = null

  internal var listener: ScpListener? = null

  private val connection: ConnectionCoordinatorProxy by CommonUtils.lazyInit(ConnectionResolver)

  fun setup(
    config: ScpOptions,
    verify: (String, Int) -> Unit
  ) {
    this.config = config
    this.engine = RealScpProtocol(scope, logger, false, config, verify)
  }

  suspend fun handshake(listener: ScpListener) {
    val agent = engine
    val config = this.config
    if (agent == null || config == null)
      throw RemoteCancelException(2504, "not setup yet")

    this.listener = listener

    logger.info("handshake($config)")
    val conn = ScpConnection(config.transport, agent)
    // Under conn's lock, a payload that arrives before a callback is set is kept in pendingData. A
    // later early payload overwrites the earlier one.
    agent.payloadHandler = { data ->
      synchronized(conn) {
        conn.dataCallback?.let { it(data) } ?: run {
          conn.pendingData = data
        }
      }
    }

    handshakeInternal()

    if (ServiceSmartNetworking.isLoggerEnabled())
      logger.debug("handshake complete(agent#${agent.address})")
    listener.onConnectionEstablished(conn)
  }

  suspend fun handshakeInternal() {
    // Each step reports its operation to the coordinator before doing it.
    connection.processEvent(ScpOperation.WRITE_HELLO, ConnectionStatus.OPENED)
    engine?.sendHello()
    // wait hello ack
    connection.processEvent(ScpOperation.READ_HELLO, ConnectionStatus.OPENED)
    // Host and non-host wait on different continuations, both with 5000L. A null result is treated
    // as a timeout.
    val helloAck = engine?.let { agent ->
      if (!agent.isHost)
        withTimeoutOrNull(5000L) { agent.awaitHello() }
      else
        withTimeoutOrNull(5000L) { agent.awaitHello() }
    }

    if (helloAck == null) {
      logger.error("hello ack may be timeout")
      throw RemoteCancelException(2504, "hello ack null, maybe timeout")
    }
    val serverVersion = helloAck.first.main.version.toByte()
    // The bytes are compared unsigned, so 0x81 counts as 129, not -127. The version used is the
    // lower of the peer's and the local one.
    engine?.version = if (serverVersion.toUByte() > ScpUtils.VERSION_CODE.toUByte())
      ScpUtils.VERSION_CODE
    else
      serverVersion

    // send sync
    connection.processEvent(ScpOperation.WRITE_SYNC, ConnectionStatus.OPENED)
    engine?.sendSync()
    // wait for sync ack
    connection.processEvent(ScpOperation.READ_SYNC, ConnectionStatus.OPENED)
    val syn = engine?.awaitSync()

    if (syn == null) {
      logger.error("syn ack may be timeout")
      throw RemoteCancelException(2505, "syn ack null, maybe timeout")
    }
    // read key type
    val tail = ScpUtils.findHeaderByCode(syn.keyType)
    val keyType = tail ?: throw RemoteCancelException(2509, "server key type parse failed")
    val clientKeyType = config?.keyType ?: throw RemoteCancelException(2509, "client key type is null")
    // Equal types are kept. A client BOTH takes the server's type, and a server BOTH takes the
    // client's. Any other mismatch throws 2509.
    val realKeyType = when (clientKeyType) {
      keyType -> clientKeyType
      KeyType.BOTH -> keyType
      else -> {
        if (keyType == KeyType.BOTH) clientKeyType
        else throw RemoteCancelException(2509, "key type not match")
      }
    }

    val deviceInfo = DeviceInfo2.newBuilder()
      .setDeviceName(syn.deviceName)
      .setKeyType(realKeyType.value)
      .setCustomData(syn.customData)
      .setDeviceType(syn.deviceType)
      .setActiveTriggerMode(syn.activeTriggerMode)
      .setModelId(syn.modelId)
      .setLinkType(config?.linkType).build()
    logger.info("serverData keyType: ${deviceInfo.getKeyType()}")
    listener?.onSyncDataReceived(deviceInfo)

    // Runs after handshake returns. syncSecure runs only when authenticate returns exactly true.
    scope.launch {
      authenticate(realKeyType) == true && syncSecure() != null
    }
  }

  @VisibleForTesting
  suspend fun authenticate(keyType: KeyType): Boolean? {
    // A transport on an existing channel skips authentication and reports success.
    return if (config?.transport is ExistedChannelConnection) {
      logger.info("skip scps if scp based on exited channel")
      true
    } else {
      connection.processEvent(ScpOperation.AUTHENTICATE, ConnectionStatus.OPENED)
      engine?.createScps(keyType)
    }
  }

  @VisibleForTesting
  suspend fun syncSecure(): ScpSyncSecure? {
    // A fresh 16-byte seed and 6-byte custom data are drawn on every call.
    val rng = SecureRandom()
    val keyData = ByteArray(16)
    rng.nextBytes(keyData)
    val seed = ByteString.copyFrom(keyData)
    val nonce = ByteArray(6)
    rng.nextBytes(nonce)
    val customData = ByteString.copyFrom(nonce)
    connection.processEvent(ScpOperation.WRITE_SYNC_SECURE, ConnectionStatus.OPENED)
    engine?.sendSyncSecure(seed, customData)
    connection.processEvent(ScpOperation.READ_SYNC_SECURE, ConnectionStatus.OPENED)
    return engine?.awaitSyncSecure()
  }
}
