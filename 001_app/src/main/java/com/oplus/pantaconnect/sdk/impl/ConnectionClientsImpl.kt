/*
 * Turns SDK connection, payload, discovery and advertising calls into protobuf messages, sends
 * them to a remote server through AppIpc and maps the replies back into SealedResult values. Every
 * request carries an InternalAgentClient built from the agent, this process's pid and package, the
 * constructor's connectionId and a role. Most connection calls pass a reply callback to AppIpc
 * that completes a CompletableFuture: SUCCESS completes it normally, and other codes complete it
 * with ServerRemoteException. A few calls wrap a blocking request in supplyAsync instead, and
 * discovery and advertising calls block and return the result directly. registerPayloadReceiver
 * decodes each incoming AgentEvent and routes it through dispatch to the caller's callbacks, and
 * keeps a death callback per client in deathRecipients until unregisterPayloadReceiver removes it.
 */
package com.oplus.pantaconnect.sdk.impl

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.AuthenticationParams
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectScheduleStrategyType
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SdkExtension
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.toParams
import com.oplus.pantaconnect.sdk.connection.ConnectionArgs
import com.oplus.pantaconnect.sdk.connection.ConnectionArgsType
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.toConnectType
import com.oplus.pantaconnect.sdk.connection.toPairAction
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.toInternalDiscoverableDeviceLevel
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.ipc.ServerDeathRecipient
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

/**
 * The extension property is read only by startAdvertising and startDiscovery. acceptConnection and
 * requestConnection read PlatformInitialization.sdkExtension directly, so passing a different
 * extension here does not change them. The Long connectionId is stamped into every
 * InternalAgentClient this instance builds.
 */
internal class ConnectionClientsImpl(
    private val extension: SdkExtension? = PlatformInitialization.sdkExtension,
    private val connectionId: Long = 0
) : ConnectionClients {
    /**
     * Keeps each agent's death callback so unregisterPayloadReceiver can remove exactly the one
     * registered for that agent.
     */
    private val deathRecipients = mutableMapOf<InternalAgentClient, () -> Unit>()
    private val logger = SdkLogger.getDefault("ConnectionClientsImpl")
    /**
     * Captured once at construction; getAgentClient reads its packageName for every outgoing
     * client.
     */
    private val context = PlatformInitialization.context

    private fun buildAuthenticationParams(
        agent: Agent,
        isAgree: Boolean
    ): AuthenticationParams {
        // The client uses getAgentClient's default Seeker role.
        return AuthenticationParams.newBuilder()
            .setClient(getAgentClient(agent))
            .setIsAgree(isAgree).build()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun dispatch(
        agentEvent: AgentEvent,
        bundle: Bundle,
        receiveCallback: ((Payload) -> Unit),
        requestCallback: ((PayloadRequest) -> Unit)?,
        updateCallback: ((PayloadTransferUpdate) -> Unit)?,
        closeConnectionCallback: ((Int) -> Unit)?
    ) {
        // receiveCallback is never null, so every PAYLOAD_RECEIVE event reaches it. For the
        // nullable callbacks, invoke returns Unit, which is non-null. The elvis branch therefore
        // runs only when the callback itself is null, and that case is logged instead of throwing.
        // Event types not listed here are logged at debug level and dropped.
        when (agentEvent.type) {
            AgentEvent.EventType.PAYLOAD_RECEIVE ->
                receiveCallback.invoke(toReceivePayload(agentEvent.payload, bundle))
            AgentEvent.EventType.PAYLOAD_REQUEST ->
                requestCallback?.invoke(toRequestPayload(agentEvent.payload)) ?: logger.info("payloadRequest dispatch failed: callback is null")
            AgentEvent.EventType.PAYLOAD_UPDATE ->
                updateCallback?.invoke(toTransferUpdate(agentEvent.payload, agentEvent.errorCode)) ?: run{
                    logger.info("TransferUpdate dispatch failed: callback is null")
                }
            AgentEvent.EventType.AGENT_DISCONNECTED ->
                closeConnectionCallback?.invoke(agentEvent.errorCode) ?: run{
                    logger.info("agentDisconnected dispatch failed: callback is null")
                }
            else ->
                logger.debug("receive payload type: ${agentEvent.type}, ignore.")
        }
    }

    /**
     * agent must be an AgentImpl, or the cast throws ClassCastException. Only toParams passes a
     * role other than Seeker. Protobuf messages compare by value, so two calls with the same agent
     * and role give equal clients. deathRecipients relies on this to match registration and
     * unregistration.
     */
    private fun getAgentClient(agent: Agent, role: Role = Role.Seeker): InternalAgentClient {
        return InternalAgentClient.newBuilder()
            .setAgentId((agent as AgentImpl).agentId)
            .setChannelName(agent.serviceId)
            .setPid(Process.myPid())
            .setPkg(context.packageName)
            .setConnectionId(connectionId)
            .setRole(role)
            .build()
    }

    private fun toExtensionArgs(args: ConnectionArgs): ExtensionArgs?{
        // Only AUTH_MESSAGE arguments produce extension args, with argsMessage encoded as UTF-8.
        // Any other type returns null, so toParams sets no extension.
        return if(args.argsType == ConnectionArgsType.AUTH_MESSAGE){
            ExtensionArgs.newBuilder().setType("AuthMessage").setArgs(ByteString.copyFromUtf8(args.argsMessage)).build()
        }else null
    }

    private fun toParams(options: ConnectionOptions, agent : Agent, role: Role): ConnectParams {
        logger.info("ConnectionOptions.toParams, agent:$agent")
        val wakeupParams = options.wakeupArgs?.toParams()
        val extensionParams = options.connectionArgs?.let { toExtensionArgs(it) }
        // The open mode is always CONNECT_AGENT and scheduling is always FIFO. Only the connect
        // type, pair action and client role vary with the caller.
        val builder = ConnectParams.newBuilder()
            .setConnectType(options.connectionType.toConnectType())
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_AGENT)
            .setClient(getAgentClient(agent, role))
            .setPairAction(options.pairAction.toPairAction())
            .setScheduleType(ConnectScheduleStrategyType.FIFO)
        // Wakeup is set only when the options carry wakeup arguments.
        wakeupParams?.run { builder.setWakeup(wakeupParams) }
        // Extras are always set, so agent.extensions must be an ExtensionArgs message or the cast
        // throws.
        builder.setExtras((agent.extensions as ExtensionArgs).toByteString())
        extensionParams?.run { builder.setExtension(extensionParams) }
        return builder.build()
    }

    /**
     * Used by cancelPayload and rejectPayload, which identify a payload by type, client and id
     * only, so no payload content is read or copied.
     */
    private fun toPayloadBufferWithoutData(payload: Payload, agent: Agent): InternalPayloadBuffer {
        return InternalPayloadBuffer.newBuilder()
            .setType(payload.type.toInternalType())
            .setClient(getAgentClient(agent))
            .setId(payload.id).build()
    }

    /**
     * Bundle.getParcelable with a Class argument exists only from API 33, which is why this method
     * and dispatch require TIRAMISU.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun toReceivePayload(buffer: InternalPayloadBuffer, bundle: Bundle): Payload {
        val payloadType = buffer.type.toPayloadType()
        // The payload starts with no content and is filled according to its type.
        val payload = Payload(payloadType, null, buffer.id)
        when (payloadType) {
            Payload.Type.BYTES -> payload.fromBytes(buffer.data.toByteArray())
            // FILE data is the URI string that toPayloadBuffer wrote on the sending side.
            Payload.Type.FILE -> payload.fromUri(Uri.parse(buffer.data.toStringUtf8()))
            // If the bundle holds no descriptor under this key, the STREAM payload is returned
            // without a stream. AutoCloseInputStream closes the descriptor when the stream is
            // closed.
            Payload.Type.STREAM -> bundle.getParcelable(
                "parcel_file_descriptor",
                ParcelFileDescriptor::class.java
            )?.run { payload.fromStream(ParcelFileDescriptor.AutoCloseInputStream(this)) }
            else -> {}
        }
        return payload
    }

    private fun toRequestPayload(buffer: InternalPayloadBuffer): PayloadRequest {
        // For a request, the data field is read as a UTF-8 string rather than payload content.
        return PayloadRequest(
            buffer.id,
            buffer.type.toPayloadType(),
            buffer.totalLength,
            buffer.data.toStringUtf8()
        )
    }

    /**
     * The error code comes from the enclosing AgentEvent, not from the buffer. Progress is
     * transferredLength out of totalLength.
     */
    private fun toTransferUpdate(buffer: InternalPayloadBuffer, errorCode: Int) : PayloadTransferUpdate {
        return PayloadTransferUpdate(
            buffer.id,
            buffer.type.toPayloadType(),
            buffer.transferredLength,
            buffer.totalLength,
            errorCode,
            buffer.status.toTransferUpdateStatus()
        )
    }

    private fun InternalPayloadBuffer.TransferStatus.toTransferUpdateStatus(): PayloadTransferUpdate.Status {
        // Any status other than CANCELED, SUCCESS and IN_PROGRESS maps to FAILURE.
        return when(this) {
            InternalPayloadBuffer.TransferStatus.CANCELED -> PayloadTransferUpdate.Status.CANCELED
            InternalPayloadBuffer.TransferStatus.SUCCESS -> PayloadTransferUpdate.Status.SUCCESS
            InternalPayloadBuffer.TransferStatus.IN_PROGRESS -> PayloadTransferUpdate.Status.IN_PROGRESS
            else -> PayloadTransferUpdate.Status.FAILURE
        }
    }

    /**
     * Sent under the DISCOVERY scope with the Provider role, while requestConnection uses
     * CONNECTION scope and Seeker.
     */
    override fun acceptConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val connectParams = toParams(options, agent, Role.Provider)
        AppIpc.remoteRequest(RequestScope.DISCOVERY, "acceptConnection", null, connectParams.toByteArray()) {
            val result = SealedResult.parseFrom(it)
            logger.info("result for acceptConnection.result: $result")
            // The connection info is handed to the extension before the result code is checked, so
            // it is set even when the accept fails.
            PlatformInitialization.sdkExtension?.connectionExtension?.setConnectionInfo(result.data)
            if (result.resultCode == ResultCode.SUCCESS) {
                future.complete(result)
            } else {
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    override fun acceptPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // Sends the full buffer including data, unlike cancelPayload and rejectPayload.
        val buffer = toPayloadBuffer(payload, agent).toByteArray()
        AppIpc.remoteRequest(RequestScope.CONNECTION, "acceptPayload", null, buffer) {
            logger.info("result for acceptPayload.")
            val result = SealedResult.parseFrom(it)
            if (result.resultCode == ResultCode.SUCCESS) {
                future.complete(result)
            } else {
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    override fun authResponse(agent: Agent, isAgree: Boolean) : CompletableFuture<SealedResult> {
        val params = buildAuthenticationParams(agent, isAgree)
        // supplyAsync without an executor runs the blocking request on the common ForkJoinPool.
        // The future completes normally whatever the result code, and completes exceptionally only
        // if the request or parsing throws.
        return CompletableFuture.supplyAsync {
            val responseByteArray =
                AppIpc.remoteRequest(RequestScope.DISCOVERY, "authResponse", null, params.toByteArray())
            val result = SealedResult.parseFrom(responseByteArray)
            logger.info("result for authResponse.result: $result")
            result
        }
    }

    override fun cancelPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val buffer = toPayloadBufferWithoutData(payload, agent).toByteArray()
        AppIpc.remoteRequest(RequestScope.CONNECTION, "cancelPayload", null, buffer) {
            logger.info("result for cancelPayload.")
            val result = SealedResult.parseFrom(it)
            if (result.resultCode == ResultCode.SUCCESS) {
                future.complete(result)
            } else {
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    override fun close(agent: Agent, connectionId: String): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // The String connectionId parameter travels as the third argument. The client inside the
        // data still carries the constructor's Long connectionId, because getAgentClient reads the
        // property, not this parameter.
        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "closeConnection",
            connectionId,
            getAgentClient(agent).toByteArray()
        ) {
            logger.info("result for closeConnection.")
            val result = SealedResult.parseFrom(it)
            if (result.resultCode == ResultCode.SUCCESS) {
                future.complete(result)
            } else {
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun registerPayloadReceiver(
        agent: Agent,
        receiveCallback: (Payload) -> Unit,
        requestCallback: ((PayloadRequest) -> Unit)?,
        updateCallback: ((PayloadTransferUpdate) -> Unit)?,
        closeConnectionCallback: ((Int) -> Unit)?
    ) {
        val internalClient = getAgentClient(agent)
        // A death callback is installed only when closeConnectionCallback is given. It reports
        // server death to that callback with the code 20001.
        closeConnectionCallback?.run {
            val deathCallback : () -> Unit = { this.invoke(20001) }
            ServerDeathRecipient.registerDeathRecipientCallback(deathCallback as () -> Unit)
            // put returns any callback already stored for an equal client. That older callback is
            // unregistered, so registering the same agent twice leaves one death callback.
            deathRecipients.put(internalClient, deathCallback)
                ?.run(ServerDeathRecipient::unRegisterDeathRecipientCallback)
        }
        // Each reply is parsed as an AgentEvent and dispatched with its bundle, which carries the
        // descriptor for incoming STREAM payloads.
        AppIpc.remoteRequestWithBundleResponse(
            method = "registerPayloadReceiver",
            data = internalClient.toByteArray()
        ) { it, bundle ->
            val agentEvent = AgentEvent.parseFrom(it)
            dispatch(agentEvent, bundle, receiveCallback, requestCallback, updateCallback, closeConnectionCallback)
            return@remoteRequestWithBundleResponse true
        }
    }

    override fun rejectConnection(agent: Agent): CompletableFuture<SealedResult> {
        // Like authResponse, this returns the parsed result without checking its code.
        return CompletableFuture.supplyAsync {
            val responseByteArray = AppIpc.remoteRequest(
                RequestScope.DISCOVERY,
                "rejectConnection",
                null,
                getAgentClient(agent).toByteArray()
            )
            SealedResult.parseFrom(responseByteArray)
        }
    }

    override fun rejectPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val buffer = toPayloadBufferWithoutData(payload, agent).toByteArray()
        AppIpc.remoteRequest(RequestScope.CONNECTION, "rejectPayload", null, buffer) {
            logger.info("result for rejectPayload.")
            val result = SealedResult.parseFrom(it)
            if (result.resultCode == ResultCode.SUCCESS) {
                future.complete(result)
            } else {
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    override fun requestConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // When the platform extension supplies connectionOptions, those parameters replace the
        // ones built from options and agent.
        val connectionExtension = PlatformInitialization.sdkExtension?.connectionExtension
        val connectParams = connectionExtension?.connectionOptions() ?: toParams(options, agent, Role.Seeker)
        // When the extension's parameters are used, the logged role is whatever the extension set,
        // not necessarily Seeker.
        logger.info("connectParams: ${connectParams.client}, role: ${connectParams.client.role}")
        AppIpc.remoteRequest(RequestScope.CONNECTION, "requestConnection", null, connectParams.toByteArray()) {
            logger.info("result for openConnection.")
            val result = SealedResult.parseFrom(it)
            if (result.resultCode == ResultCode.SUCCESS) {
                logger.info("result for openConnection: ${result.data}")
                // Unlike acceptConnection, connection info is passed to the extension only on
                // SUCCESS.
                PlatformInitialization.sdkExtension?.connectionExtension?.setConnectionInfo(result.data)
                future.complete(result)
            } else if (result.resultCode == ResultCode.CANCELLED) {
                future.complete(result)
            } else {
                logger.warning("result for openConnection Failed: ${result.message}")
                future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
            }
            true
        }
        return future
    }

    override fun sendPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        when (payload.type) {
            // BYTES and FILE carry their content inside the protobuf data field.
            Payload.Type.BYTES, Payload.Type.FILE -> {
                val buffer = toPayloadBuffer(payload, agent).toByteArray()
                AppIpc.remoteRequest(RequestScope.CONNECTION, "sendPayload", null, buffer) {
                    logger.info("result for sendPayload.")
                    val result = SealedResult.parseFrom(it)
                    if (result.resultCode == ResultCode.SUCCESS) {
                        future.complete(result)
                    } else {
                        future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                    }
                    true
                }
            }
            Payload.Type.STREAM -> {
                // A STREAM payload's descriptor travels in the Bundle under the same key that
                // toReceivePayload reads. The buffer's data stays empty, as toPayloadBuffer yields
                // for STREAM.
                val bundle = Bundle()
                bundle.putParcelable("parcel_file_descriptor", payload.asParcelFileDescriptor())
                val buffer = toPayloadBuffer(payload, agent).toByteArray()
                AppIpc.remoteRequestBundle(RequestScope.CONNECTION, "sendPayload", null, buffer, bundle) {
                    logger.info("result for STREAM.")
                    val result = SealedResult.parseFrom(it)
                    if (result.resultCode == ResultCode.SUCCESS) {
                        future.complete(result)
                    } else {
                        future.completeExceptionally(ServerRemoteException(result.resultCode.number, result.message))
                    }
                    true
                }
            }
        }
        return future
    }

    override fun startAdvertising(client: InternalAgentClient, options: AdvertisingOptions): SealedResult {
        // A null extension property or an unknown extensionType leaves the params without
        // extension args. The call blocks until the server replies.
        val extensions = extension?.getDiscoveryExtension(options.extensionType)
        val params = options.toParams(client, extensions)
        logger.info("start adv :${params.client}")
        val result = AppIpc.remoteRequest(RequestScope.DISCOVERY, "startAdvertising", null, params.toByteArray())
        return SealedResult.parseFrom(result)
    }

    override fun startDiscovery(client: InternalAgentClient, options: DiscoveryOptions): SealedResult {
        logger.info("extensionType=${options.extensionType}")
        // Same lookup and blocking behaviour as startAdvertising, but under the startDiscovery
        // method name.
        val extensions = extension?.getDiscoveryExtension(options.extensionType)
        val params = options.toParams(client, extensions)
        logger.info("start disc :${params.client}")
        val result = AppIpc.remoteRequest(RequestScope.DISCOVERY, "startDiscovery", null, params.toByteArray())
        return SealedResult.parseFrom(result)
    }

    override fun stopAdvertising(client: InternalAgentClient): SealedResult {
        // Only the client is sent, so the server must identify the advertisement from the client's
        // fields alone.
        val result = AppIpc.remoteRequest(RequestScope.DISCOVERY, "stopAdvertising", null, client.toByteArray())
        return SealedResult.parseFrom(result)
    }

    override fun stopDiscovery(client: InternalAgentClient): SealedResult {
        // Only the client is sent, so the server must identify the discovery session from the
        // client's fields alone.
        val result = AppIpc.remoteRequest(RequestScope.DISCOVERY, "stopDiscovery", null, client.toByteArray())
        return SealedResult.parseFrom(result)
    }

    /**
     *  @param payload Payload to convert to [InternalPayloadBuffer]
     *  @param agent Client in [InternalPayloadBuffer]
     *  @return [InternalPayloadBuffer] of [payload]
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Suppress("TooGenericExceptionCaught")
    fun toPayloadBuffer(payload: Payload, agent: Agent): InternalPayloadBuffer {
        val type = payload.type
        val builder = InternalPayloadBuffer.newBuilder()
            .setType(type.toInternalType())
            .setClient(getAgentClient(agent))
            .setId(payload.id)
        // Any exception while reading the payload content is caught and logged, and the data
        // becomes empty. A bad payload is therefore sent with no content rather than making the
        // caller throw. For example, a BYTES payload of 3 bytes gives 3 data bytes, while a failed
        // asUri call gives 0.
        val payloadByteString = try {
            when (type) {
                Payload.Type.BYTES -> ByteString.copyFrom(payload.asBytes())
                Payload.Type.FILE -> ByteString.copyFromUtf8(payload.asUri().toString())
                // STREAM content never goes in the protobuf, because sendPayload moves the
                // descriptor through a Bundle.
                Payload.Type.STREAM -> ByteString.empty()
            }
        } catch (e: Exception) {
            logger.warning("Convert payload exception: $e")
            ByteString.empty()
        }
        return builder.setData(payloadByteString).build()
    }

    override fun unregisterPayloadReceiver(agent: Agent) {
        // The server-side receiver is removed before the local death callback. Removing the entry
        // makes a repeated call skip the local unregister.
        val internalClient = getAgentClient(agent)
        // Called without a scope or reply callback, relying on AppIpc's defaults.
        AppIpc.remoteRequest(method = "unregisterPayloadReceiver", data = internalClient.toByteArray())
        // The key is rebuilt from the agent with the default Seeker role, matching the client used
        // when registerPayloadReceiver stored the callback.
        deathRecipients.remove(internalClient)?.run(ServerDeathRecipient::unRegisterDeathRecipientCallback)
    }

    private fun DiscoveryOptions.toParams(
        client: InternalAgentClient,
        extension: DiscoveryExtension?
    ): DiscoveryParams {
        SdkLogger.getDefault("DiscoveryOptions.toParams, strategy=$strategy")
        val builder = DiscoveryParams.newBuilder()
            .setStrategy(strategy.toStrategyType())
        // The extension arguments are produced from the channel name of the supplied client, so
        // the same options can give different args for different clients.
        extension?.run {
            val ext = ExtensionArgs.newBuilder()
                .setType(this.type)
                .setArgs(discoveryOptions(client.channelName)).build()
            builder.setExtension(ext)
        }
        // Wakeup parameters are added only when the options contain them.
        wakeup?.run {
            builder.setWakeup(wakeup.toParams())
        }
        return builder.setClient(client).build()
    }

    private fun AdvertisingOptions.toParams(
        client: InternalAgentClient,
        extension: DiscoveryExtension?
    ): AdvertisingParams {
        val builder = AdvertisingParams.newBuilder()
            .setStrategy(strategy.toStrategyType())
        // Built the same way as discovery extension args, but through advertisingOptions.
        extension?.run {
            val ext = ExtensionArgs.newBuilder()
                .setType(this.type)
                .setArgs(advertisingOptions(client.channelName)).build()
            builder.setExtension(ext)
        }
        wakeup?.run {
            builder.setWakeup(wakeup.toParams())
        }
        // Advertising also sends the discoverable device level, which discovery params do not
        // carry.
        return builder.setClient(client)
            .setDiscoverableDeviceLevel(discoverableDeviceLevel.toInternalDiscoverableDeviceLevel())
            .build()
    }
}
