/*
 * Builds a connect request from ConnectParams and hands it to the server's connection service.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import com.oplus.pantaconnect.agents.ConnectParams

/**
 * 配对任务：用连接参数构建请求并交给连接服务处理。
 */
class StartPairTask(
    private val server: DeviceConnectionServerImpl,
    private val params: ConnectParams
) {
    suspend fun run(): Result<Any?> {
        val connectRequest = DeviceConnectionServerImpl.buildConnectRequest(params)
        // The Result from dispatchRequest is returned as is, so failures reach the caller
        // unchanged.
        return server.getConnectionService().dispatchRequest(connectRequest)
    }
}
