/*
 * Answers whether a compat-SCP accessory is available. The request is parsed as
 * ConnectAccessoryParam and its masked address is logged. Availability is then decided from the
 * connector type and from the connected devices listed by the registry's ConnectionSession. The
 * yes/no outcome is wrapped in a Result and turned into a serialized SealedResult: SUCCESS for a
 * match, otherwise an ERROR reply built by SharedHelpers.failureReply. Null payloads and bundle
 * requests get an empty array.
 */
package app.connection.server

import app.peer.ConnectionSession as AccessoryManager
import android.os.Bundle
import androidx.activity.SharedHelpers
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import di.definition.DefinitionException
import logging.Logger2

/**
 * 检查配件是否可用
 */
internal class CheckAccessoryAvailableHandler : RequestHandler {
    override val method: String = "checkAccessoryAvailable"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return if (request != null) {
            val param = ConnectAccessoryParam.parseFrom(request)
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "compatScpCheckAccessoryAvailable: " + param.address.maskIdentifier()
            )
            // The lookup is deferred. Because the && below short-circuits, the registry is
            // queried, and a DefinitionException can be thrown, only when the connect type maps to
            // SPP_INSECURE.
            val accessoryManager = lazy {
                ServiceContainer.context.registry.getOrNull(AccessoryManager::class.java)
                    ?: throw DefinitionException("can not resolve class: " + AccessoryManager::class.java.name)
            }
            // Only insecure SPP accessories (port 2, transport type 2) with a matching address count as available
            val result: Result<Unit> = if (
                ConnectorTypes.fromConnectType(param.connectType) == ConnectorType.SPP_INSECURE &&
                accessoryManager.value.getConnectedDevices().any {
                    // The address match ignores case, so a request for aa:bb:cc matches a device
                    // reporting AA:BB:CC.
                    param.address.equals(it.address, ignoreCase = true) && it.port == 2 && it.transportType == 2
                }
            ) {
                Result.success(Unit)
            } else {
                Result.failure(ConnectionException(2, "accessory not available"))
            }
            val channel = ChannelType.CONNECTION
            val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.info("PTC.ConnResults onSuccess", "it: " + result.getOrNull())
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger2.error("PTC.ConnResults onFailure")
                    // The builder's error code depends only on the channel, so it is the same for
                    // every failure of this handler. failureReply receives the exception and the
                    // channel alongside it.
                    SharedHelpers.failureReply(
                        error,
                        channel,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channel))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
            sealedResult.toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override suspend fun handleRequestWithBundle(method: String, request: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
