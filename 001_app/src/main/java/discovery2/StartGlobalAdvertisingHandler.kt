/*
 * Handles the startGlobalDeviceAdvertising stream request, where params chooses between a QR-code
 * confirmation flow and starting global advertising from a ConnectConfig. In the QR flow it finds
 * the accepted client, registers a fresh CompletableDeferred under a confirm key, and launches a
 * job in the server's scope that waits for the confirmation and passes it back through response;
 * it then lets the server handle the QR request. Any other params value forwards the config and
 * the response callback to startGlobalDeviceAdvertising. The non-stream, bundle and multi-stream
 * entry points answer with empty arrays.
 */
package discovery2

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import app.dispatch.ErrorMapper
import app.dispatch.ChannelType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConfirmRequest.ConfirmType as ConfirmKeyType
import connection.ConnectionException
import connection.ConnectionStatus
import connection.QrCodeInfoRequest
import device.ConnectConfig
import encoding.DiscoveryLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import logging.Logger2

/**
 *
 * 开启全局业务发现
 */
class StartGlobalAdvertisingHandler : StreamRequestHandler {
    override val method: String = "startGlobalDeviceAdvertising"

    /**
     * Only the stream entry point does work; this plain variant answers with an empty array.
     */
    override suspend fun handleRequest(params: String, requestData: ByteArray?): ByteArray {
        return ByteArray(0)
    }

    override fun handleStreamRequestWithBundle(
        requestData: ByteArray?,
        bundle: Bundle?,
        response: (requestId: String, data: ByteArray) -> Boolean
    ): Any {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        params: String,
        requestData: ByteArray?,
        response: (requestId: String, data: ByteArray) -> Boolean
    ): ByteArray {
        DispatcherLog.LOG.info("StartGlobalDeviceAdvertisingProcessor, params=$params, response=${response.hashCode()}")
        if (requestData != null) {
            // Only the exact string CONFIRM_FOR_QR_CODE selects the QR flow; any other params
            // value parses the payload as a ConnectConfig.
            return when (params) {
                "CONFIRM_FOR_QR_CODE" -> {
                    val request = QrCodeInfoRequest.parseFrom(requestData)
                    val server = DiscoveryServerHolder.server
                    // Forwards the QR confirmation result to the caller's response stream
                    val confirmCallback: (ByteArray) -> Unit = { data ->
                        server.dispatchQrConfirmResult(response, data)
                    }
                    // The QR flow needs a client in ACCEPTED status; without one the reply is an
                    // error result and no deferred or job is created.
                    val client = server.agentManager.getClient(ConnectionStatus.ACCEPTED)
                    val sealedResult = if (client == null) {
                        DispatcherLog.LOG.error("startGlobalDeviceAdvertisingForQr: current client is empty!", null)
                        // The failure carries a ConnectionException, so error below is non-null
                        // and the reply is ResultCode.ERROR with the DISCOVERY error code and
                        // message.
                        val result = Result.failure<Boolean>(ConnectionException(-1, "can not find client"))
                        val channelType = ChannelType.DISCOVERY
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            Logger2.e("PTC.ConnResults onFailure")
                            SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                                .setErrorCode(ErrorMapper.toErrorCode(channelType))
                                .setMessage(ErrorMapper.toErrorMessage(error, channelType))
                                .build()
                        } else {
                            SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                        }
                    } else {
                        val keyType = ConfirmKeyType.CONFIRM_FOR_QR_CODE
                        // With a null pid the key covers only the client and confirm type, so one
                        // pending deferred is kept per client and type; the job key below adds the
                        // pid.
                        val clientKey = DiscoveryRequestServerImpl.buildConfirmKey(client, keyType, null)
                        DiscoveryLog.logVerboseTagged(
                            "DiscoveryRequestServerImpl",
                            "-- service dispatcher -- startGlobalDeviceAdvertisingForQr, cliK:$clientKey, pid:${request.pid}"
                        )
                        // Any deferred already stored under this key is replaced, and the new one
                        // is stored before the waiting job is launched.
                        server.pendingDeferreds[clientKey] = CompletableDeferred()
                        val jobKey = DiscoveryRequestServerImpl.buildConfirmKey(client, keyType, request.pid)
                        // An earlier job for the same client, type and pid is cancelled before the
                        // new one takes its place in the map.
                        server.discoveryJobs.remove(jobKey)?.cancel()
                        // The job runs in the server's scope, not in this call, so the wait for
                        // confirmation outlives this request.
                        server.discoveryJobs[jobKey] = server.scope.launch {
                            server.awaitQrConfirm(client, clientKey, confirmCallback)
                        }
                        // This call is the last expression of the else branch, so the reply is
                        // whatever SealedResult handleQrCodeInfoRequest returns.
                        server.handleQrCodeInfoRequest(request, response)
                    }
                    sealedResult.toByteArray()
                }

                else -> {
                    val config = ConnectConfig.parseFrom(requestData)
                    DispatcherLog.LOG.info(
                        "StartGlobalDeviceAdvertisingProcessor, advertisingParams=$config"
                    )
                    // The response callback goes to the server along with the config, and the
                    // result it returns is serialized as the reply.
                    DiscoveryServerHolder.server.startGlobalDeviceAdvertising(
                        config,
                        response
                    ).toByteArray()
                }
            }

        }

        // Only a null payload reaches this return, so the caller then receives an empty array from
        // this method.
        return ByteArray(0)
    }

    /**
     * The bundle variant does no work and answers with an empty array.
     */
    override suspend fun handleRequestWithBundle(
        params: String,
        requestData: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

    /**
     * The multi-stream variant likewise does no work and answers with an empty array.
     */
    override fun handleMultiStreamRequest(
        requestData: ByteArray?,
        response: (requestId: String, data: ByteArray, bundle: Bundle?) -> Boolean
    ): Any {
        return ByteArray(0)
    }

}
