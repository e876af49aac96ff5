/*
 * Handles the "closeGlobalDeviceConnection" request. It parses a DisplayConfig from the request
 * bytes and logs the caller's package and pid. It then starts a CloseGlobalConnectionTask in the
 * server's coroutine scope and returns a serialized SUCCESS SealedResult without waiting for that
 * task to finish.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import connection.DisplayConfig
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import kotlinx.coroutines.launch

/**
 * 处理器：关闭全局设备连接。
 */
class CloseGlobalDeviceConnectionProcessor : RequestHandler {

    override val method = "closeGlobalDeviceConnection"

    override suspend fun handleRequest(pid: String?, data: ByteArray?): ByteArray {
        // Null data returns an empty array instead of a SealedResult, so the caller gets no result
        // code in that case.
        if (data == null) return byteArrayOf()
        val request = DisplayConfig.parseFrom(data)
        val impl = ServerHolder.server

        ConnectionLog.logConnectionInfoWithTag(
            "DeviceConnectionServerImpl",
            "closeGlobalDeviceConnection, pkg=${request.extra.pkg}-${request.extra.pid}"
        )

        // 在服务 scope 中异步关闭，不等待结果直接返回成功
        impl.scope.launch {
            // The reply below does not depend on this task, so a failure inside it cannot change
            // the SUCCESS the caller receives.
            CloseGlobalConnectionTask(impl, request).invoke()
        }

        return SealedResult.newBuilder()
            .setResultCode(ResultCode.SUCCESS)
            .build()
            .toByteArray()
    }

    override suspend fun handleRequestWithBundle(pid: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
        // The bundle variant ignores all of its arguments and always returns an empty array.
        return byteArrayOf()
    }
}
