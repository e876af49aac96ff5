package connection

import pair2.PairDevice
import pair2.PairRequestState

/**
 * Follows one connect request through its phases: the permission check before connecting (false
 * aborts it), progress, the pairing request answer, success, error and disconnect.
 */
interface AgentCallback {
    suspend fun connectAgent(pairDevice: PairDevice, isCellularNetwork: Boolean): Boolean

    fun onProgress(progress: Int)

    suspend fun sendMessage(pairDevice: PairDevice): PairRequestState

    fun onRequest(client: AgentClient, pairDevice: PairDevice)

    fun onError(code: Int, message: String)

    fun onDisconnect(pairDevice: PairDevice)
}
