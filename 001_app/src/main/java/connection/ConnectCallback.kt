/*
 * Callback contract for a connect flow: progress, incoming requests, errors and disconnects, plus
 * suspending hooks that connect or message a device.
 */
package connection

import pair2.PairDevice

interface ConnectCallback {
    fun onProgress(progress: Int)
    fun onRequest(client: AgentClient, device: PairDevice)
    fun onError(errorCode: Int, message: String)
    fun onDisconnect(device: PairDevice)
    suspend fun connectAgent(pairDevice: PairDevice, fastConnectFail: Boolean): Any?
    suspend fun sendMessage(pairDevice: PairDevice): Any?
}
