/*
 * Handles the confirmGlobalDeviceConnection request, which passes an accept or reject decision for
 * a pairing back to the flow waiting on it. It decodes a ConfirmRequest, finds the agent client in
 * ACCEPTED status and turns the pair action into a PairRequestState. It then completes the
 * deferred held in the server's pendingDeferreds map under a key built from that client and the
 * confirm type. The reply is a serialized SealedResult: ERROR when no accepted client exists,
 * otherwise SUCCESS.
 */
package discovery2

import android.os.Bundle
import app.connection4.DisplayDeviceMapper
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.log5.DiscLog
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConfirmRequest
import connection.ConnectionException
import connection.ConnectionStatus
import connection.PairAction
import device.DeviceInfo3
import pair2.PairRequestState
import logging.Logger2

/**
 * confirmGlobalDeviceConnection 请求处理器
 */
class ConfirmGlobalDeviceConnectionProcessor : RequestHandler {
    override val method = "confirmGlobalDeviceConnection"

    override suspend fun handleRequest(request: String?, data: ByteArray?): ByteArray {
        // A missing payload gets an empty byte array rather than an encoded SealedResult, so the
        // caller sees no result code at all.
        if (data == null) return byteArrayOf()
        val server = DiscoveryServerHolder.server
        val confirmRequest = ConfirmRequest.parseFrom(data)
        // Only a client in ACCEPTED status can confirm, and the confirm key below is derived from
        // it.
        val currentClient = server.agentManager.getClient(ConnectionStatus.ACCEPTED)
        return if (currentClient == null) {
            DispatcherLog.LOG.error("current client is empty!", null)
            // With no accepted client, failureReply builds the reply from this exception, with
            // ResultCode.ERROR and the error code ErrorMapper gives for the DISCOVERY channel.
            val error = ConnectionException(-1, "can not find client")
            val result = Result.failure<Boolean>(error)
            val channelType = ChannelType.DISCOVERY
            val failure = result.exceptionOrNull()
            val sealedResult = if (failure != null) {
                Logger2.trace("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    failure,
                    channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
            sealedResult.toByteArray()
        } else {
            // ACCEPT, REJECT, PIN_AUTH and CUSTOMIZE_AUTH map one to one. Any other action throws
            // ServiceException with INTERNAL_ERROR out of handleRequest instead of returning a
            // reply.
            val pairRequestState = when (confirmRequest.pairAction) {
                PairAction.ACCEPT -> PairRequestState.ACCEPT
                PairAction.REJECT -> PairRequestState.REJECT
                PairAction.PIN_AUTH -> PairRequestState.PIN_AUTH
                PairAction.CUSTOMIZE_AUTH -> PairRequestState.CUSTOMIZE_AUTH
                else -> throw ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Not match ${confirmRequest.pairAction} when PairAction"
                )
            }
            // The key has to equal the one under which the waiting side stored its deferred, or no
            // waiter is completed. The third argument is passed as null here.
            val key = DiscoveryRequestServerImpl.buildConfirmKey(
                currentClient,
                confirmRequest.confirmType,
                null
            )
            DiscLog.logInfoWithTag(
                "DiscoveryRequestServerImpl",
                "-- service dispatcher -- " +
                    "confirmGlobalDeviceConnection: client($key), action($pairRequestState), confirmType(${confirmRequest.confirmType.name})"
            )
            // pendingDeferreds holds one waiter per confirm key, and completing it resumes
            // whatever is awaiting the pairing decision.
            val deferreds = server.pendingDeferreds
            if (pairRequestState == PairRequestState.REJECT) {
                // A missing entry is skipped, and completing an already completed deferred has no
                // effect.
                deferreds[key]?.complete(pairRequestState)
                // This result is always a success, so a reject always gets a SUCCESS reply with no
                // data.
                val result = Result.success(true)
                val channelType = ChannelType.DISCOVERY
                val sealedResult = if (result.isSuccess) {
                    Logger2.traceWithDetail("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
                    SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                } else {
                    val failure = result.exceptionOrNull()
                    if (failure != null) {
                        Logger2.trace("PTC.ConnResults onFailure")
                        androidx.activity.SharedHelpers.failureReply(
                            failure,
                            channelType,
                            SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                                .setErrorCode(ErrorMapper.toErrorCode(channelType))
                        )
                    } else {
                        SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                    }
                }
                sealedResult.toByteArray()
            } else {
                // The device is saved only while the waiter is still active, meaning it is not yet
                // completed or cancelled.
                val channel = deferreds[key]
                if (channel != null && channel.isActive) {
                    // For the compat P2P QR code flow, the remote device comes as the request's
                    // displayDevice bytes. They are decoded as DeviceInfo3 and mapped before
                    // agentManager stores the device.
                    if (confirmRequest.confirmType == ConfirmRequest.ConfirmType.CONFIRM_FOR_QR_CODE_COMPAT_P2P) {
                        DiscLog.logErrorWithTag(
                            "DiscoveryRequestServerImpl",
                            "-- service dispatcher -- confirmGlobalDeviceConnection: compat p2p qr code connection, active save pairDevice."
                        )
                        val remoteDevice =
                            DisplayDeviceMapper.fromProto(DeviceInfo3.parseFrom(confirmRequest.displayDevice))
                        server.agentManager.saveDevice(remoteDevice)
                    }
                }
                // Every non-reject action completes the waiter with ACCEPT rather than with the
                // mapped state. For example, PIN_AUTH resumes the waiter with ACCEPT.
                deferreds[key]?.complete(PairRequestState.ACCEPT)
                // As in the reject path, the reply is SUCCESS whether or not a waiter existed.
                val result = Result.success(true)
                val channelType = ChannelType.DISCOVERY
                val sealedResult = if (result.isSuccess) {
                    Logger2.traceWithDetail("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
                    SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                } else {
                    val failure = result.exceptionOrNull()
                    if (failure != null) {
                        Logger2.trace("PTC.ConnResults onFailure")
                        androidx.activity.SharedHelpers.failureReply(
                            failure,
                            channelType,
                            SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                                .setErrorCode(ErrorMapper.toErrorCode(channelType))
                        )
                    } else {
                        SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                    }
                }
                sealedResult.toByteArray()
            }
        }
    }

    /**
     * The bundle variant returns an empty array for any input.
     */
    override suspend fun handleRequestWithBundle(request: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
