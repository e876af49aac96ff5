/*
 * Handles cancelPair by decoding ConnectParams from the payload and building a connect request
 * from them through DeviceConnectionServerImpl. That request is then passed to the connection
 * service's isSupported. Both branches reply with an empty byte array, so the caller receives no
 * result either way.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.ConnectParams

/**
 * cancelPair 方法处理器
 * 取消配对
 */
class CancelPairHandler : RequestHandler {
    override val method: String = "cancelPair"

    override suspend fun handleRequest(deviceId: String, payload: ByteArray?): ByteArray {
        return if (payload != null) {
            val dumpPairParam = ConnectParams.parseFrom(payload)
            val srvImpl = ServerHolder.server
            val request = server.DeviceConnectionServerImpl.buildConnectRequest(dumpPairParam)
            srvImpl.connectionService.isSupported(request)
            ByteArray(0)
        }else{
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(
        deviceId: String,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray = ByteArray(0)
}
