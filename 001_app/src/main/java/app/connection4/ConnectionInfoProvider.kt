/*
 * Declares the lookups for this process's connection records and holds the one shared
 * implementation behind getInstance.
 */
package app.connection4

import app.codec.CommonUtils
import connection.AgentClient
import connection.ConnectionStatus

interface ConnectionInfoProvider {

  fun getActiveConnectionInfo(status: ConnectionStatus): AgentClient
  fun getSenselessConnectionInfo(status: ConnectionStatus): AgentClient
  fun getIdentifyPcPairInfo(): AgentClient

  companion object {
    /**
     * The implementation is created on the first getInstance call, and later calls return that
     * same ConnectionInfoProviderImpl.
     */
    private val instance: Lazy<ConnectionInfoProvider> = CommonUtils.lazyOf { ConnectionInfoProviderImpl() }
    fun getInstance() = instance.value
  }
}
