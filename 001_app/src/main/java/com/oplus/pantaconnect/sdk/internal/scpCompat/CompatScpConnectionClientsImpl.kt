/*
 * Wraps the connection service's compat SCP and raw-channel operations as IPC calls in the
 * CONNECTION scope. Each method builds a protobuf request, sends it through AppIpc.remoteRequest
 * under a fixed method name, and turns the reply into a result. One-shot methods parse a
 * SealedResult in the callback and settle a CompletableFuture. Register methods instead pass each
 * parsed event or payload to a caller-supplied lambda. The getters and notifyAgentConnected call
 * remoteRequest without a callback and parse the returned bytes on the calling thread. The
 * instance holds no state beyond its logger.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import android.os.Process
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.CompatScpConnectParam
import com.oplus.pantaconnect.agents.CompatScpConnectionEvent
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.ConnectedP2pDeviceIdList
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalCompatScpReceivePayload
import com.oplus.pantaconnect.agents.InternalCompatScpSendPayload
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.pantaconnect.agents.RawConnectParams
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.toParams
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.toConnectType
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.ext.toInt32
import com.oplus.pantaconnect.sdk.impl.getAgentId
import com.oplus.pantaconnect.sdk.impl.toPayloadType
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import connection.ConnectionInfo2
import java.util.concurrent.CompletableFuture

/**
 * 偏底层的连接SDK，用于兼容SCP连接
 */
class CompatScpConnectionClientsImpl {

    /**
     * The logger is tagged with the class's simple name and is the only field, so calls on one
     * instance share nothing else and can be made in any order as far as this class is concerned.
     */
    private val logger = SdkLogger.getDefault(CompatScpConnectionClientsImpl::class.java.simpleName)


    /**
     * （组装、翻译参数的方法）获取连接参数用于连接
     *
     * @param options [CompatScpConnectOptions]
     * @param bs [ByteArray] Agent Address
     * @return [CompatScpConnectParam]
     */
    private fun toParams(options: CompatScpConnectOptions, bs: ByteArray): CompatScpConnectParam {
        // Maps CompatScpConnectOptions fields one-to-one onto the wire message.
        // ByteString.copyFrom copies the agent address bytes, so later changes to the caller's
        // array do not affect the built param. Unlike the raw variant at the end of the class,
        // deviceType is passed as-is and no timeout is set.
        return CompatScpConnectParam.newBuilder()
            .setAddress(options.address)
            .setAgentAddress(ByteString.copyFrom(bs))
            .setConnectType(options.connectionType.toConnectType())
            .setPort(options.port)
            .setDeviceType(options.deviceType)
            .build()
    }

    /**
     * 接受accessory连接
     *
     * @param param [ConnectAccessoryParam]
     * @return [CompletableFuture]<[InternalConnectAccessoryResult]>
     */
    fun acceptAccessory(param: ConnectAccessoryParam): CompletableFuture<InternalConnectAccessoryResult> {
        // The future is returned before any reply arrives and is settled only inside the result
        // callback; if no reply comes, it stays pending.
        val future = CompletableFuture<InternalConnectAccessoryResult>()
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "acceptCompatAccessory",
            data = param.toByteArray(),
            resultCallback = { bytes: ByteArray ->
                logger.debug("result for acceptAccessory")
                val result = SealedResult.parseFrom(bytes)
                if (result.resultCode == ResultCode.SUCCESS) {
                    // On success, result.data itself holds a serialized
                    // InternalConnectAccessoryResult, so a second parse is needed; if that parse
                    // throws, this code never completes the future.
                    val connectResult: InternalConnectAccessoryResult =
                        InternalConnectAccessoryResult.parseFrom(result.data)
                    future.complete(connectResult)
                } else {
                    // Any non-SUCCESS code becomes a ServerRemoteException with the protobuf enum
                    // number and the server message, so failure shows up as exceptional completion
                    // rather than a null value.
                    future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                }
                true
            }
        )
        return future
    }


    /**
     * 检查accesssory是否可用
     *
     * @param param [ConnectAccessoryParam]
     * @return [CompletableFuture]<[Boolean]>
     */
    fun checkAccessoryAvailable(param: ConnectAccessoryParam): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "checkAccessoryAvailable",
            data = param.toByteArray(),
            resultCallback = { bs: ByteArray ->
                logger.debug("result for checkAccessoryAvailable")

                val result = SealedResult.parseFrom(bs)
                if (result.resultCode == ResultCode.SUCCESS) {
                    // Only SUCCESS maps to true. Every other code maps to false and the message is
                    // dropped, so a server error code never makes this future fail.
                    future.complete(true)
                } else {
                    future.complete(false)
                }
                true
            }
        )
        return future
    }

    /**
     * 关闭给定地址的连接
     *
     * @param bs [ByteArray] Agent Address
     * @param connectionId [Long] 需要关闭的连接id
     * @return [CompletableFuture]<[Boolean]> 是否成功关闭连接
     */
    fun close(bs: ByteArray, connectionId: Long): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // The connection is identified by both connection id and agent address, in the same
        // CompatScpAgent message the register methods send.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "closeCompatScpConnection",
            data = CompatScpAgent.newBuilder()
                .setConnectionId(connectionId)
                .setAgentAddress(ByteString.copyFrom(bs))
                .build().toByteArray(),
            resultCallback = { bytes: ByteArray ->
                val result = SealedResult.parseFrom(bytes)
                if (result.resultCode == ResultCode.SUCCESS) {
                    logger.debug("result for closeConnection success.")
                    // Success carries no data worth returning, so the future is reduced to true;
                    // failure goes through the exception path below, never through false.
                    future.complete(true)
                } else {
                    logger.debug("result for closeConnection failed: ${result.message}")
                    future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                }
                true
            }
        )
        return future
    }


    /**
     * 关闭指定的透传通道
     *
     * @param address [String]
     * @param type [ConnectionType]
     * @param connectionId [Long]
     * @return [CompletableFuture]<[SealedResult]>
     */
    fun closeRawConnection(
        address: String,
        type: ConnectionType,
        connectionId: Long
    ): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // The raw channel is named by device address, connect type and connection id.
        // registerRawConnectionPayloadReceiver sends the same three fields.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "closeRawConnection",
            data = InternalRawConnection.newBuilder()
                .setDeviceAddress(address)
                .setConnectType(type.toConnectType())
                .setConnectionId(connectionId)
                .build().toByteArray(),
            resultCallback = { bs: ByteArray ->
                val result = SealedResult.parseFrom(bs)
                if (result.resultCode == ResultCode.SUCCESS) {
                    logger.debug("result for closeRawConnection success.")
                    // Unlike close, success completes with the whole SealedResult, so callers can
                    // still read its data and message.
                    future.complete(result)
                } else {
                    logger.debug("result for closeRawConnection failed: ${result.message}")
                    future.completeExceptionally(
                        ServerRemoteException(
                            result.resultCode.number,
                            result.message
                        )
                    )
                }
                true
            }
        )
        return future
    }

    /**
     * 连接accessory
     *
     * @param param [ConnectAccessoryParam]
     * @return [CompletableFuture]<[InternalConnectAccessoryResult]>
     */
    fun connectAccessory(param: ConnectAccessoryParam): CompletableFuture<InternalConnectAccessoryResult> {
        val future = CompletableFuture<InternalConnectAccessoryResult>()
        // Builds and parses the same way as acceptAccessory; only the remote method name differs.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "connectCompatAccessory",
            data = param.toByteArray(),
            resultCallback = { bytes: ByteArray ->
                logger.debug("result for connectAccessory")
                val result = SealedResult.parseFrom(bytes)
                if (result.resultCode == ResultCode.SUCCESS) {
                    val connectResult: InternalConnectAccessoryResult =
                        InternalConnectAccessoryResult.parseFrom(result.data)
                    future.complete(connectResult)
                } else {
                    future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                }
                true
            }
        )
        return future
    }


    /**
     * 获取当前账号hash
     *
     * @return [ByteArray]
     */
    fun getAccountHash(): ByteArray {
        try {
            // Called without a callback, so remoteRequest returns the reply bytes directly and
            // this method blocks the calling thread until it has them.
            val binder = AppIpc.remoteRequest(
                requestScope = RequestScope.CONNECTION,
                method = "getAccountHash"
            )

            return SealedResult.parseFrom(binder).let {
                if (it.resultCode == ResultCode.SUCCESS) {
                    // Empty data on success, a non-SUCCESS code, and any exception all return an
                    // empty array. A caller therefore cannot tell "no hash" from a failed call.
                    if (it.data.isEmpty) {
                        return ByteArray(0)
                    }
                    return it.data.toByteArray()
                } else {
                    return ByteArray(0)
                }
            }
        } catch (e: Exception) {
            // Catching Exception covers IPC failures and protobuf parse errors alike, so this
            // method never throws.
            return ByteArray(0)
        }
    }

    /**
     * 获取账号名
     *
     * @return [String]
     */
    fun getAccountUserName(): String? {
        try {
            val binder = AppIpc.remoteRequest(
                requestScope = RequestScope.CONNECTION,
                method = "getAccountUserName"
            )

            return SealedResult.parseFrom(binder).let {
                if (it.resultCode == ResultCode.SUCCESS) {
                    // Empty data is treated like a failure and yields null, the same as a
                    // non-SUCCESS code or an exception.
                    if (it.data.isEmpty) {
                        return null
                    }
                    // Kotlin's String(ByteArray) decodes as UTF-8; for example, bytes 0x61 0x62
                    // become "ab".
                    return String(it.data.toByteArray())
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 获取已经连接的设备列表
     *
     * @return [CompletableFuture]<[List]<[String]>> 如果没有已连接的设备则返回空列表
     */
    fun getConnectedP2pDeviceList(): CompletableFuture<List<String>> {
        logger.debug("getConnectedP2pDeviceId")
        val future = CompletableFuture<List<String>>()
        // The request needs no arguments, so an empty byte array is sent as data.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "getConnectedP2pDeviceIdList",
            data = byteArrayOf(),
            resultCallback = { bs: ByteArray ->
                val result = SealedResult.parseFrom(bs)
                logger.debug("result for getConnectedP2pDeviceIdList: $result")
                return@remoteRequest if (result.resultCode == ResultCode.SUCCESS) {
                    val list = ConnectedP2pDeviceIdList.parseFrom(result.data)
                    // deviceIdListList is the protobuf accessor for the repeated field; toList
                    // copies it into a standalone list before completing.
                    future.complete(list.deviceIdListList.toList())
                } else {
                    // Failure also yields an empty list, so an empty result means either no
                    // connected devices or a failed lookup.
                    future.complete(emptyList())
                }
            }
        )
        return future
    }


    /**
     * 获取本地协议Device Id
     *
     * @return [ByteArray] 协议Device Id
     */
    fun getLocalProtocolDeviceId(): ByteArray {
        logger.info("getLocalProtocolDeviceId")
        try {
            val binder = AppIpc.remoteRequest(
                requestScope = RequestScope.CONNECTION,
                method = "getLocalProtocolDeviceId"
            )

            // Parsed synchronously like getAccountHash, but each failure branch logs before
            // returning an empty array.
            return SealedResult.parseFrom(binder).let {
                if (it.resultCode == ResultCode.SUCCESS) {
                    if (it.data.isEmpty) {
                        logger.error("getLocalProtocolDeviceIdBytes failed: ${it.message}")
                        return ByteArray(0)
                    }
                    val result = it.data.toByteArray()
                    // Only the size is logged, never the id bytes themselves.
                    logger.info("getLocalProtocolDeviceIdBytes success, size: ${result.size}")
                    return result
                } else {
                    logger.error("getLocalProtocolDeviceIdBytes failed: ${it.message}")
                    return ByteArray(0)
                }
            }
        } catch (e: Exception) {
            logger.error("getLocalProtocolDeviceIdBytes exception: $e")
            return ByteArray(0)
        }
    }


    /**
     * 获取给定地址的P2P连接状态
     *
     * @param address [String] P2P地址
     * @return [CompletableFuture][Boolean]
     */
    fun getP2pConnectStatus(address: String): CompletableFuture<Boolean> {
        logger.debug("getP2pConnectStatus")
        val future = CompletableFuture<Boolean>()
        // The P2P address is passed as the request key, not inside data, which stays empty.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            key = address,
            method = "getP2pConnectStatus",
            data = byteArrayOf(),
            resultCallback = { bs: ByteArray ->
                val result = SealedResult.parseFrom(bs)
                logger.debug("result for getP2pConnectStatus: $result")
                return@remoteRequest if (result.resultCode == ResultCode.SUCCESS) {
                    // SUCCESS is read as "connected". Any other code, error or not, maps to false.
                    future.complete(true)
                } else {
                    future.complete(false)
                }
            }
        )
        return future
    }


    /**
     * 通知会话成功建立，这个方法需要在会话建立成功后调用
     *
     * @param agent [Agent] 标识agent的参数
     */
    fun notifyAgentConnected(agent: Agent): Boolean {
        val agentId = agent.agentId
        // The client identity combines the agent id, the agent's serviceId as the channel name, a
        // fixed package string, and this process's id from Process.myPid().
        val internalAgent = InternalAgentClient.newBuilder()
            .setAgentId(agentId)
            .setChannelName(agent.serviceId)
            .setPkg("com.heytap.accessory")
            .setPid(Process.myPid())
            .build()
        logger.debug("notifyAgentConnected. agent: $agent")
        // Synchronous call with no try/catch, so, unlike the getters above, IPC or parse
        // exceptions reach the caller.
        val binder = AppIpc.remoteRequest(
            RequestScope.CONNECTION, "notifyAgentConnected", data = internalAgent.toByteArray()
        )
        val result = SealedResult.parseFrom(binder)
        // Only SUCCESS returns true; any other code returns false with the message discarded.
        if (result.resultCode == ResultCode.SUCCESS) {
            return true
        } else {
            return false
        }
    }

    /**
     * 注册一个CompatScpAgent用于SCP连接建立成功的回调
     *
     * @param bs [ByteArray] Agent Address
     * @param wakeup [Wakeup] 唤醒参数，用于支持连接建立后回调
     * @param callback 收到处理结果时的回调
     * @return [CompletableFuture]<[Int]> 无意义，仅用于同步
     */
    fun registerCompatScpProcessor(
        bs: ByteArray,
        wakeup: Wakeup,
        callback: (ConnectionInfo2) -> Unit,
    ): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        logger.debug("registerCompatScpProcessor - agent address: $bs")

        // Inside resultCallback, the lambda parameter bs shadows the agent address parameter and
        // holds the received bytes. They are parsed as ConnectionInfo2, not SealedResult, so each
        // delivery goes to callback with no result-code check.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "registerCompatScpProcessor",
            data = CompatScpAgent.newBuilder()
                .setAgentAddress(ByteString.copyFrom(bs))
                .setWakeUpParams(wakeup.toParams())
                .setPid(Process.myPid())
                .build().toByteArray(),
            resultCallback = { bs: ByteArray ->
                val connectAccessoryResult = ConnectionInfo2.parseFrom(bs)
                callback(connectAccessoryResult)
                true
            }
        )
        // Completed right after remoteRequest returns, independent of any callback. Waiting on it
        // confirms only that the registration call returned, not that a connection was made.
        future.complete(0)
        return future
    }

    /**
     * 注册CompatScpAgent的连接事件回调
     *
     * @param bs [ByteArray] Agent Address
     * @param callback 收到连接事件错误码时的回调
     * @return [CompletableFuture]<[Int]> 无意义，仅用于同步
     */
    fun registerConnectionEvent(
        bs: ByteArray, connectionId: Long, callback: (Int) -> Unit
    ): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        // Registers for one connection, identified by connection id and agent address. Each reply
        // is parsed as a CompatScpConnectionEvent, and only its errorCode is handed to the
        // callback.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "registerCompatScpConnectionEvent",
            data = CompatScpAgent.newBuilder()
                .setConnectionId(connectionId)
                .setAgentAddress(ByteString.copyFrom(bs))
                .build().toByteArray(),
            resultCallback = { bytes: ByteArray ->
                val connectionEvent = CompatScpConnectionEvent.parseFrom(bytes)
                logger.debug("receive compat scp connection event: ${connectionEvent.errorCode}")
                callback.invoke(connectionEvent.errorCode)
                true
            }
        )
        // As with registerCompatScpProcessor, this is completed without waiting for any event.
        future.complete(0)
        return future
    }


    /**
     * 注册Payload的监听，仅处理BYTES类型的payload
     *
     * @param bs [ByteArray] Agent Address
     * @param callback 收到payload时的回调
     * @return [CompletableFuture]<[Int]> 无意义，仅用于同步
     */
    fun registerPayloadReceiver(
        bs: ByteArray,
        connectionId: Long,
        callback: (InternalCompatScpReceivePayload) -> Unit
    ): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        // Each reply is an InternalCompatScpReceivePayload for the given connection id and agent
        // address, with no SealedResult wrapper.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "registerCompatScpPayloadReceiver",
            data = CompatScpAgent.newBuilder()
                .setConnectionId(connectionId)
                .setAgentAddress(ByteString.copyFrom(bs))
                .build().toByteArray(),
            resultCallback = { bytes: ByteArray ->
                val payload = InternalCompatScpReceivePayload.parseFrom(bytes)
                val type = payload.type.toPayloadType()
                when (type) {
                    // Only payloads whose type maps to Payload.Type.BYTES reach the callback. Any
                    // other type is logged and dropped, and the callback still returns true.
                    Payload.Type.BYTES -> {
                        logger.debug("receive $type payload")
                        callback.invoke(payload)
                    }

                    else -> {
                        logger.error("receive unknown $type payload")
                    }
                }
                true
            }
        )

        // Completed without waiting for any payload to arrive.
        future.complete(0)
        return future
    }


    /**
     * 监听给定params对应的透传连接
     *
     * @param options [RawConnectionOptions] 连接的参数
     * @return [CompletableFuture]<[SealedResult]> 连接建立结果
     */
    fun registerRawConnectionListener(options: RawConnectionOptions): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        logger.debug("registerRawConnectionListener")

        // Sent under the remote method "acceptRawConnection". The future takes the first reply
        // that settles it; later calls to complete or completeExceptionally on a done
        // CompletableFuture change nothing.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "acceptRawConnection",
            data = options.toParams().toByteArray(),
            resultCallback = { bs: ByteArray ->
                logger.info("result for acceptRawConnection.")
                val result = SealedResult.parseFrom(bs)
                when (result.resultCode) {
                    // On success, the whole SealedResult is kept; result.data is only logged here
                    // and is left for the caller to interpret.
                    ResultCode.SUCCESS -> {
                        logger.info("result for acceptRawConnection: ${result.data}")

                        future.complete(result)
                        true
                    }

                    else -> {
                        logger.warning("result for acceptRawConnection Failed: ${result.message}")
                        // Failure surfaces as a ServerRemoteException carrying the server's
                        // numeric code and message.
                        future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                        true
                    }
                }
            }
        )
        return future
    }

    /**
     * 用于接受透传连接对应的payload，仅处理BYTES类型的payload
     *
     * @param address [String]
     * @param type [ConnectionType]
     * @param connectionId [Long]
     * @param callback 收到payload时的回调
     * @return [CompletableFuture]<[Int]> 无意义，仅用于同步
     */
    fun registerRawConnectionPayloadReceiver(
        address: String,
        type: ConnectionType,
        connectionId: Long,
        callback: (RawConnectionPayload) -> Unit
    ): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        // Sends the same address, connect type and connection id triple as closeRawConnection,
        // built the same way.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "registerRawConnectionPayloadReceiver",
            data = InternalRawConnection.newBuilder()
                .setDeviceAddress(address)
                .setConnectType(type.toConnectType())
                .setConnectionId(connectionId)
                .build().toByteArray(),
            resultCallback = { bytes: ByteArray ->
                val payload = RawConnectionPayload.parseFrom(bytes)
                val type = payload.type.toPayloadType()
                when (type) {
                    // Inside the lambda, type is the Payload.Type of the received payload,
                    // shadowing the ConnectionType parameter. Only BYTES payloads are passed on;
                    // all others are logged and dropped.
                    Payload.Type.BYTES -> {
                        logger.debug("receive $type payload")
                        callback.invoke(payload)
                    }

                    else -> {
                        logger.error("receive unknown $type payload")
                    }
                }
                true
            }
        )

        // Completed immediately after registering, regardless of whether any payload arrives.
        future.complete(0)
        return future
    }


    /**
     * 请求建立Compat SCP连接
     *
     * @param bs [ByteArray] Agent Address
     * @param options [CompatScpConnectOptions]
     * @return [CompletableFuture]<[SealedResult]>
     */
    fun requestCompatScpConnect(bs: ByteArray, options: CompatScpConnectOptions): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // Uses the two-argument private toParams, which copies the agent address bytes into the
        // request before logging and sending.
        val connectParams = toParams(options, bs)
        logger.debug("requestCompatScpConnect. connectParams: $connectParams")
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "requestCompatScpConnect",
            data = connectParams.toByteArray(),
            resultCallback = { bytes: ByteArray ->
                logger.info("result for requestCompatScpConnect.")

                val result = SealedResult.parseFrom(bytes)
                when (result.resultCode) {
                    // Success keeps the full SealedResult so the caller can read result.data.
                    ResultCode.SUCCESS -> {
                        logger.info("result for requestCompatScpConnect: ${result.data}")
                        future.complete(result)
                    }

                    else -> {
                        logger.warning("result for requestCompatScpConnect Failed: ${result.message}")
                        // Non-SUCCESS codes fail the future with the server's numeric code and
                        // message, the same pattern as requestRawConnection below.
                        future.completeExceptionally(
                            ServerRemoteException(
                                result.resultCode.number,
                                result.message
                            )
                        )
                    }
                }
                true
            }
        )
        return future
    }

    /**
     * 连接到给定的地址，连接参数由[RawConnectionOptions]组装，返回[SealedResult]
     *
     * @param options [RawConnectionOptions] 连接参数
     * @return [CompletableFuture] 连接返回的结果
     */
    fun requestRawConnection(options: RawConnectionOptions): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // options.toParams() resolves to the private RawConnectionOptions extension at the end of
        // this class, which also sets the timeout.
        val params = options.toParams()
        logger.debug("requestRawConnection. options: $options")
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "requestRawConnection",
            data = params.toByteArray(),
            resultCallback = { bs: ByteArray ->
                logger.info("result for requestRawConnection.")
                val result = SealedResult.parseFrom(bs)
                when (result.resultCode) {
                    ResultCode.SUCCESS -> {
                        logger.info("result for requestRawConnection: ${result.data}")
                        // Same settlement as requestCompatScpConnect: success keeps the full
                        // SealedResult, and any other code fails the future.
                        future.complete(result)
                    }

                    else -> {
                        logger.warning("result for requestRawConnection Failed: ${result.message}")
                        future.completeExceptionally(
                            ServerRemoteException(
                                result.resultCode.number,
                                result.message
                            )
                        )
                    }
                }
                true
            }
        )
        return future
    }


    /**
     * 保存配对设备信息
     *
     * @param info [PairDeviceInfo] 设备配对信息
     * @return [CompletableFuture]<[Boolean]> 保存是否成功
     */
    fun savePairDevice(info: PairDeviceInfo): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // A non-SUCCESS code completes with false rather than failing, so the server message is
        // not passed on to the caller.
        AppIpc.remoteRequest(
            requestScope = RequestScope.CONNECTION,
            method = "compatScpSavePairDevice",
            data = info.toByteArray(),
            resultCallback = { bs: ByteArray ->
                logger.debug("result for savePairDevice")
                val result = SealedResult.parseFrom(bs)
                if (result.resultCode == ResultCode.SUCCESS) {
                    future.complete(true)
                } else {
                    future.complete(false)
                }
                true
            }
        )
        return future
    }

    /**
     * 发送Compat Scp payload，仅支持BYTES类型
     *
     * @param payload [InternalCompatScpSendPayload]
     * @return [CompletableFuture]<[Int]> 发送后返回的数据，无数据时为0
     */
    fun sendPayload(payload: InternalCompatScpSendPayload): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        // The type is checked before any IPC. Only InternalPayloadType.BYTES is sent; every other
        // value fails locally without a remote call.
        when (payload.type) {
            InternalPayloadType.BYTES -> {
                AppIpc.remoteRequest(
                    requestScope = RequestScope.CONNECTION,
                    method = "sendCompatPayload",
                    data = payload.toByteArray(),
                    resultCallback = { bs: ByteArray ->
                        val result = SealedResult.parseFrom(bs)
                        if (result.resultCode == ResultCode.SUCCESS) {
                            logger.info("sendPayload success")
                            // The reply's data is converted to an Int with toInt32 when it has
                            // bytes. An empty ByteString yields 0, so 0 can mean either "no data"
                            // or a decoded zero.
                            val data = result.data.toByteArray().run {
                                if (this.isNotEmpty()) this.toInt32() else 0
                            }
                            future.complete(data)
                        } else {
                            logger.info("sendPayload failed")
                            future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                        }
                        true
                    }
                )
            }

            else -> {
                logger.error("unknown payload: ${payload.type}, cannot send payload")
                // The code -1 is produced locally, not by the server, and marks the
                // unsupported-type case.
                future.completeExceptionally(
                    ServerRemoteException(
                        -1, "unknown payload: ${payload.type}, cannot send payload"
                    )
                )
            }
        }
        return future
    }


    /**
     * 发送透传连接的payload，仅支持BYTES类型
     *
     * @param payload [RawConnectionPayload]
     * @return [CompletableFuture]<[Int]> 发送后返回的数据，无数据时为0
     */
    fun sendRawConnectionPayload(payload: RawConnectionPayload): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        when (payload.type) {
            // Follows the same BYTES-only gate as sendPayload, but sends under a different remote
            // method name.
            InternalPayloadType.BYTES -> {
                AppIpc.remoteRequest(
                    requestScope = RequestScope.CONNECTION,
                    method = "setRawConnectionPayload",
                    data = payload.toByteArray(),
                    resultCallback = { bs: ByteArray ->
                        val result = SealedResult.parseFrom(bs)
                        if (result.resultCode == ResultCode.SUCCESS) {
                            logger.info("sendRawConnectionPayload success")
                            val data = result.data.toByteArray().run {
                                // Same conversion as sendPayload: empty data gives 0, otherwise
                                // toInt32 decodes the bytes.
                                if (this.isNotEmpty()) this.toInt32() else 0
                            }
                            future.complete(data)
                        } else {
                            logger.info("sendRawConnectionPayload failed")
                            future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                        }
                        true
                    }
                )
            }

            else -> {
                logger.error("unknown payload: ${payload.type}, cannot send payload")
                // The raw-channel counterpart of the local -1 failure for any non-BYTES payload
                // type.
                future.completeExceptionally(
                    ServerRemoteException(
                        -1, "unknown payload: ${payload.type}, cannot send payload"
                    )
                )
            }
        }
        return future
    }

    /**
     * （组装、翻译参数的方法）获取连接参数
     *
     * @return [RawConnectParams]
     */
    private fun RawConnectionOptions.toParams(): RawConnectParams {
        // Unlike the compat SCP toParams, deviceType is unwrapped through its type property, and
        // timeout is included. The requestRawConnection and registerRawConnectionListener paths
        // both depend on this mapping.
        return RawConnectParams.newBuilder()
            .setAddress(this.address)
            .setConnectType(this.connectionType.toConnectType())
            .setPort(this.port)
            .setDeviceType(this.deviceType.type)
            .setTimeout(this.timeout)
            .build()
    }
}
