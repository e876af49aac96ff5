/*
 * Connects to a discovered CaltaVo device by building ConnectionOptions2 and dispatching it
 * through a coordinator proxy. connect stores the options and the chosen agent client in two
 * volatile fields. cancelPair and closeConnecting read the client field and clear it, so they only
 * act after a connect call has stored one. Both dependencies are resolved from the service
 * container on first use and throw DefinitionException if the registry returns null.
 */
package app.connection

import app.connection4.DisplayDeviceManager
import app.device6.DeviceHelper
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import connection.connector.DiscoveryType
import di.definition.DefinitionException
import discoverydata.DiscoveryViewData
import discoverydata.CaltaVoViewData
import kotlin.jvm.Volatile
import log2.UiLog

class CaltaVoConnectProcessor : ConnectionProcessor {
  @Volatile
  private var connectOptions: ConnectionOptions2? = null

  @Volatile
  private var connectedChannel: AgentClient? = null
  private val connectionAgent: ConnectionCoordinatorProxy by lazy {
    ServiceContainer.instance.context.registry.resolve(ConnectionCoordinatorProxy::class.java)
      ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
  }
  private val channelManager: DisplayDeviceManager by lazy {
    ServiceContainer.instance.context.registry.resolve(DisplayDeviceManager::class.java)
      ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
  }

  override suspend fun cancelPair() {
    UiLog.logDebugTagged("CaltaVoConnectProcessor", "cancel Connect by cancel fast-pair")
    // Copied into a local so the null check and the later use see the same value, even if another
    // coroutine changes the field in between.
    val connectedAgent = connectedChannel
    if (connectedAgent != null) {
      // Passes the stored options to isSupported and ignores its return value, then clears both
      // fields.
      connectOptions?.apply {
        connectionAgent.isSupported(this)
      }
      connectedChannel = null
      connectOptions = null
      return
    }
    UiLog.logErrorTagged("CaltaVoConnectProcessor", "cancel connect failed, agent is null")
  }

  override suspend fun connect(
    data: DiscoveryViewData,
    resolver: suspend (Int) -> String,
    onToggle: (Boolean) -> Unit
  ): Result<AgentConnectResult> {
    // Any other view-data type fails at once without touching the stored state.
    if (data !is CaltaVoViewData) return Result.failure(Exception("no support fast pair"))
    UiLog.logDebugTagged("CaltaVoConnectProcessor", "start connecting")
    // NETWORK_SETUP devices open with PAIR_ONLY; every other connector type gets
    // CONNECT_CHANNEL_ONLY.
    val openMode =
      if (data.connectorType == ConnectorType.NETWORK_SETUP)
        OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_CHANNEL_ONLY
    val isQr = data.discoveryType == DiscoveryType.DISCOVERY_TYPE_QR
    // QR discovery uses SPP_INSECURE with autoRetry off; any other discovery type uses GATT with
    // autoRetry on.
    val realConnector = if (isQr) ConnectorType.SPP_INSECURE else ConnectorType.GATT
    UiLog.logDebugTagged(
      "CaltaVoConnectProcessor",
      "connecting:${realConnector}, ${data.connectorType}, ${data.modelInfo},${data.resolvableDeviceId.maskedAddress}"
    )
    // When no channel is in the OPENED state, a placeholder client with "default" fields and
    // OPENED status is used instead.
    val agentClient = channelManager.findChannel(ConnectionStatus.OPENED) ?: AgentClient(
      "default",
      "default channel",
      "default",
      "default",
      0,
      ConnectionStatus.OPENED
    )
    // Group state is passed as params only for same-account devices; otherwise params is null.
    val connectGroup = if (data.sameAccount) {
      channelManager.getState()
    } else {
      null
    }
    val opt = ConnectionOptions2(
      agentClient = agentClient,
      protocolDeviceId = data.protocolDeviceId?.deviceIdHex.toString(),
      tempId = data.resolver.value,
      openConnectionMode = openMode,
      scheduleStrategy = ConnectionQueueMode.PREEMPT,
      connectorType = realConnector,
      initiateConnectorType = data.connectorType,
      params = connectGroup,
      autoRetry = !isQr
    )
    opt.resolver = resolver
    opt.onToggle = onToggle
    // Name, model and device type are set only for QR connections.
    if (isQr) {
      opt.name = data.name
      opt.modelId = data.modelInfo
      opt.deviceType = DeviceHelper.fetchResourceMajor(data)
    }
    // Both fields are stored before dispatching, so a cancel issued while dispatchRequest is
    // suspended can find the client.
    connectOptions = opt
    connectedChannel = opt.agentClient
    UiLog.logDebugTagged("CaltaVoConnectProcessor", "options type:${opt.deviceType},fp type:${data.deviceType}, connect type:${data.connectorType}")
    return connectionAgent.dispatchRequest(opt) as Result<AgentConnectResult>
  }

  override suspend fun closeConnecting(id: String) {
    val connectedAgent = connectedChannel
    if (connectedAgent != null) {
      UiLog.logDebugTagged("CaltaVoConnectProcessor", "cancel Connect by clear connection task")
      connectionAgent.disconnectAgent(connectedAgent, true)
    } else {
      UiLog.logErrorTagged("CaltaVoConnectProcessor", "cancel connect failed, agent is null")
    }
    // Only the client is cleared here; connectOptions keeps the last options.
    connectedChannel = null
  }
}
