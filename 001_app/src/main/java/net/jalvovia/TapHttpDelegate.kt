/*
 * Does the network work behind TapHttp: typed POST, raw-bytes GET and WebSocket creation, each
 * returning a Result.
 */
package net.jalvovia

interface TapHttpDelegate {
    suspend fun <T> postRequest(url: String, body: String, headers: Map<String,String>, type: Class<T>): Result<T>
    suspend fun getRequest(url: String): Result<ByteArray>
    suspend fun createWebSocket(url: String, headers: HashMap<String, String>, listener: SocketCallback): Result<MessageSender>
}
