/*
 * Turns an agent and its DeviceConnectOptions into a ConnectParams protobuf and sends it over
 * AppIpc in the CONNECTION scope as a startPair or cancelPair request. Both requests build their
 * params in toParams. startPair hands back a CompletableFuture at once and completes it from the
 * IPC result callback by decoding a SealedResult. Instances hold no state besides the logger.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import android.os.Process
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectScheduleStrategyType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.toParams
import com.oplus.pantaconnect.sdk.connection.ConnectionArgs
import com.oplus.pantaconnect.sdk.connection.ConnectionArgsType
import com.oplus.pantaconnect.sdk.connection.toConnectType
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.impl.getAgentId
import com.oplus.pantaconnect.sdk.internal.internal.RealConnectionInfo
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import connection.ConnectionInfo2
import java.util.concurrent.CompletableFuture

internal class DeviceConnectionClientImpl : DeviceConnectionClient {

    private val logger = SdkLogger.getDefault("DeviceConnectionClient")

    /**
     * Only AUTH_MESSAGE args become an extension, typed "AuthMessage" and carrying the message's
     * UTF-8 bytes; any other type yields null, so toParams attaches no extension.
     */
    private fun toExtensionArgs(args: ConnectionArgs): ExtensionArgs? {
        if (args.argsType == ConnectionArgsType.AUTH_MESSAGE) {
            return ExtensionArgs.newBuilder()
                .setType("AuthMessage")
                .setArgs(ByteString.copyFromUtf8(args.argsMessage))
                .build()
        } else {
            return null
        }
    }

    /**
     * Copies address, IP and connection id from the protobuf into a RealConnectionInfo.
     */
    private fun toInfo(info: ConnectionInfo2): ConnectionInfo {
        return RealConnectionInfo(info.address, info.ip, info.connectionId)
    }

    /**
     * Always sets PAIR_ONLY mode. Both startPair and cancelPair call this, so for the same agent
     * and options the two requests carry identical fields.
     */
    private fun toParams(options: DeviceConnectOptions, agent: Agent): ConnectParams {
        val args: ExtensionArgs? = options.deviceConnectionArgs?.let {
            toExtensionArgs(it)
        }
        val paramsBuilder: ConnectParams.Builder = ConnectParams.newBuilder()
            .setOpenConnectionMode(OpenConnectionMode.PAIR_ONLY)
            .setConnectType(options.connectionType.toConnectType())
            .setScheduleType(options.scheduleStrategy.toType())
        // Wakeup is optional; when it is absent, the builder's wakeup field stays unset.
        options.wakeup?.let {
            val wakeupParams = it.toParams()
            paramsBuilder.setWakeup(wakeupParams)
        }
        // Identifies the caller by agent id, the agent's serviceId as channel name, this app's
        // package name and the current process id.
        paramsBuilder.setClient(
            InternalAgentClient.newBuilder()
                .setAgentId(getAgentId(agent))
                .setChannelName(agent.serviceId)
                .setPkg(PlatformInitialization.context.packageName)
                .setPid(Process.myPid())
                .build()
        )
        // Requires agent.extensions to be an ExtensionArgs, or the cast throws ClassCastException.
        // The also block acts on the same builder, so the extension ends up in the built params.
        paramsBuilder.setExtras(
            (agent.extensions as ExtensionArgs).toByteString()
        ).also {
            if (args != null) {
                it.setExtension(args)
            }
        }
        return paramsBuilder.build()
    }

    /**
     * The when is used as an expression, so a new ConnectionScheduleStrategy constant fails to
     * compile until it is mapped here.
     */
    private fun ConnectionScheduleStrategy.toType(): ConnectScheduleStrategyType {
        return when (this) {
            ConnectionScheduleStrategy.PRIORITY -> ConnectScheduleStrategyType.PRIORITY
            ConnectionScheduleStrategy.FIFO -> ConnectScheduleStrategyType.FIFO
            ConnectionScheduleStrategy.PREEMPT -> ConnectScheduleStrategyType.PREEMPT
        }
    }

    /**
     * Passes no result callback, so nothing here reports whether the cancel took effect.
     */
    override fun cancelPair(agent: Agent, options: DeviceConnectOptions) {
        val connectParams = toParams(options, agent)
        logger.info("cancelPair: $connectParams")
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "cancelPair",
            data = connectParams.toByteArray()
        )
    }

    override fun startPair(
        agent: Agent,
        options: DeviceConnectOptions
    ): CompletableFuture<PairResult> {
        // Returned before any reply arrives; only the result callback below completes it.
        val future = CompletableFuture<PairResult>()
        val connectParams = toParams(options, agent)
        logger.info("start pair. connectParams: $connectParams")
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "startPair",
            data = connectParams.toByteArray(),
            resultCallback = { response: ByteArray ->
                val bridgeResult = SealedResult.parseFrom(response)
                when (bridgeResult.resultCode) {
                    // On SUCCESS, data holds a ConnectionInfo2, which is decoded into the
                    // PairResult's connection info.
                    ResultCode.SUCCESS -> {
                        logger.info("result for startPair: ${bridgeResult.data}")
                        val connectionInfo = toInfo(ConnectionInfo2.parseFrom(bridgeResult.data))
                        val pairResult = PairResult(false, connectionInfo)
                        future.complete(pairResult)
                    }

                    // Cancellation completes normally with isCancelled true and null info, so
                    // callers check the flag instead of catching an exception.
                    ResultCode.CANCELLED -> {
                        logger.info("result for startPair cancelled.")
                        val pairResult = PairResult(true)
                        future.complete(pairResult)
                    }

                    else -> {
                        // Every other code fails the future with a ServerRemoteException that
                        // holds the code's numeric value and the server message.
                        logger.warning("result for startPair Failed: ${bridgeResult.message}")
                        future.completeExceptionally(
                            ServerRemoteException(
                                bridgeResult.resultCode.number,
                                bridgeResult.message
                            )
                        )
                    }
                }
                true
            }
        )
        return future
    }
}
