/*
 * Answers getModelIdResUri by parsing the body as a ModelIdRequest, asking the shared server for
 * the resource URI reply and returning it serialized. Any exception from parsing or from the
 * server call, such as a malformed body, is logged and becomes an empty reply instead of
 * propagating to the dispatcher.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import proto.ConnectServiceMessages

/**
 * 请求处理类：获取model id资源Uri
 *
 */
class GetModelIdResUriHandler : RequestHandler {

    private val methodName = "getModelIdResUri"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        var res: ByteArray
        try {
            val request: ConnectServiceMessages.ModelIdRequest = ConnectServiceMessages.ModelIdRequest.parseFrom(params)
            val server = ServerHolder.server
            res = server.getModelIdResUri(request).toByteArray()
        } catch (e: Exception) {
            PtcConnLog.i("DeviceConnectionServerImpl", "getModelIdResUri failed, e:$e")
            res = byteArrayOf()
        }
        return res
    }

    override suspend fun handleRequestWithBundle(method: String?, params: ByteArray?, bundle: Bundle?): ByteArray =
        byteArrayOf()

}
