/*
 * Handles the cancelGlobalDeviceConnection request by decoding a DeviceInfo3 from the payload and
 * logging the device's display name. If the route service has an agent in OPENED status, it
 * launches the cancellation on the server's coroutine scope. The reply is a serialized
 * SealedResult: SUCCESS when the work was launched, ERROR when no opened agent exists. A null
 * payload yields an empty byte array, and the bundle variant ignores its input and returns an
 * empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.connection4.DisplayDeviceMapper
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionStatus
import device.DeviceInfo3
import kotlinx.coroutines.launch

/**
 * cancelGlobalDeviceConnection 方法处理器
 * 取消全局设备连接
 */
class CancelGlobalConnectionHandler : RequestHandler {
    override val method: String = "cancelGlobalDeviceConnection"

    override suspend fun handleRequest(deviceId: String, payload: ByteArray?): ByteArray {
        return if (payload != null) {
            val deviceInfo: DeviceInfo3 = DeviceInfo3.parseFrom(payload)
            val srvImpl = ServerHolder.server
            val tag = "DeviceConnectionServerImpl"
            val message = "cancelGlobalDeviceConnection, user call cancel pair, device is " +
                    DisplayDeviceMapper.fromProto(deviceInfo).displayName
            ConnectionLog.logConnectionInfoWithTag(
                tag,
                message
            )
            val client =
                srvImpl.routeService.findAgentByStatus(ConnectionStatus.OPENED)
            if (client != null) {
                // The launch does not wait for the work, so SUCCESS only means the cancellation
                // was scheduled, not that it completed.
                srvImpl.scope.launch(block = CancelGlobalConnectionLambda(srvImpl, deviceInfo, client))
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                    .build()
            } else {
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR).build()
            }.toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(
        deviceId: String,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray = ByteArray(0)
}
