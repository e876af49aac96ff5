/*
 * Builds the AgentClient records that name this process's connections, one for each connection
 * type and status. Each record sits in its own Lazy holder, so it is built on first read and
 * reused after that.
 */
package app.connection4

import android.content.Context
import android.os.Process
import app.codec.CommonUtils
import app.di3.ServiceContainer
import connection.AgentClient
import connection.ConnectionStatus
import di.definition.DefinitionException

/**
 * Implementation of [ConnectionInfoProvider].
 */
class ConnectionInfoProviderImpl : ConnectionInfoProvider {

  /**
   * Context is looked up only when the first record is built, so a missing registration throws
   * DefinitionException from that first getter call.
   */
  private val context: Lazy<Context> = CommonUtils.lazyInit {
    ServiceContainer.registry.resolveOrNull(Context::class.java)
      ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
  }

  // ===== Properties =====

  private val senselessOpenedInfo: Lazy<AgentClient> = CommonUtils.lazyInit { CAgentBuilder("senseless", ConnectionStatus.OPENED) }
  private val senselessAcceptedInfo: Lazy<AgentClient> = CommonUtils.lazyInit { CAgentBuilder("senseless", ConnectionStatus.ACCEPTED) }
  private val activeOpenedInfo: Lazy<AgentClient> = CommonUtils.lazyInit { CAgentBuilder("active_connection", ConnectionStatus.OPENED) }
  private val activeAcceptedInfo: Lazy<AgentClient> = CommonUtils.lazyInit { CAgentBuilder("active_connection", ConnectionStatus.ACCEPTED) }
  private val identifyPcPairInfo: Lazy<AgentClient> = CommonUtils.lazyInit { CAgentBuilder("identify_pc_pair", ConnectionStatus.OPENED) }

  // ===== Overrides =====

  override fun getActiveConnectionInfo(status: ConnectionStatus): AgentClient {
    // Any status other than OPENED, not only ACCEPTED, yields the accepted record, and the
    // senseless getter splits the same way.
    return if (status == ConnectionStatus.OPENED) activeOpenedInfo.value else activeAcceptedInfo.value
  }

  override fun getSenselessConnectionInfo(status: ConnectionStatus): AgentClient {
    return if (status == ConnectionStatus.OPENED) senselessOpenedInfo.value else senselessAcceptedInfo.value
  }

  /**
   * Only an OPENED record exists for this type, so its name is always "open-identify_pc_pair".
   */
  override fun getIdentifyPcPairInfo(): AgentClient = identifyPcPairInfo.value

  // ===== Private =====

  private fun CAgentBuilder(type: String, status: ConnectionStatus): AgentClient {
    val acceptName = "accept-$type"
    val openName = "open-$type"
    // For type "senseless" and status OPENED the name is "open-senseless"; any other status gives
    // "accept-senseless".
    val name = if (status == ConnectionStatus.OPENED) openName else acceptName
    // The process id and package name tie the record to the current process.
    val pid = Process.myPid()
    val pkg = context.value.getPackageName()
    return AgentClient(name, type, "peldato", pkg, pid, status)
  }
}
