/*
 * Wraps one remote connection, identified by agent address and connection id, and forwards
 * sending, payload-receiver and event registration, and closing to CompatScpConnectionClientsImpl.
 * Every method returns a CompletableFuture. Sends and registrations run on a private single-thread
 * executor, so they execute one at a time in call order. close shuts that executor down, so later
 * sends or registrations are rejected, and close belongs last.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalCompatScpSendPayload
import com.oplus.pantaconnect.sdk.impl.toInternalType
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

class CompatScpRemoteConnection(
    val deviceAddress: String,
    private val agentAddress: ByteArray,
    private val connectionId: Long,
    private val compatScpConnectionClientsImpl: CompatScpConnectionClientsImpl = CompatScpConnectionClientsImpl()
) {
    /**
     * Gives each connection one thread, so the blocking get() calls below wait there and not on
     * the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val logger = SdkLogger.getDefault("CompatScpRemoteConnection")

    fun sendPayload(payload: CompatScpSendPayload): CompletableFuture<Int> {
        logger.debug("call sendPayload")
        // The client future is awaited inside the task, so the returned future completes with its
        // Int result or fails with its error.
        return CompletableFuture.supplyAsync({
            compatScpConnectionClientsImpl.sendPayload(
                InternalCompatScpSendPayload.newBuilder()
                    .setConnectionId(connectionId)
                    .setType(payload.type.toInternalType())
                    .setData(ByteString.copyFrom(payload.data))
                    .setIsHandShake(payload.isHandShake)
                    .setAgentAddress(ByteString.copyFrom(agentAddress))
                    .build()
            ).get()
        }, executor)
    }

    fun registerPayloadReceiver(receiver: CompatScpConnectionReceiver): CompletableFuture<Int> {
        logger.debug("call registerPayloadReceiver")
        return CompletableFuture.supplyAsync({
            compatScpConnectionClientsImpl.registerPayloadReceiver(
                agentAddress,
                connectionId
            ) {
                // Converts each incoming internal payload and passes it to the receiver together
                // with this connection.
                receiver.onPayloadReceive(this, it.toCompatScpReceivePayload())
            }.get()
        }, executor)
    }

    fun registerConnectionEvent(listener: (Int) -> Unit): CompletableFuture<Int> {
        logger.debug("call registerConnectionEvent")
        return CompletableFuture.supplyAsync({
            compatScpConnectionClientsImpl.registerConnectionEvent(
                agentAddress,
                connectionId,
                listener
            ).get()
        }, executor)
    }

    fun close(): CompletableFuture<Boolean> {
        logger.debug("call close connection id: $connectionId")
        // Already queued tasks still run; the executor thread exits once they finish.
        executor.shutdown()
        // Runs on the common pool because the executor was just shut down and would reject new
        // work.
        return CompletableFuture.supplyAsync {
            compatScpConnectionClientsImpl.close(
                agentAddress,
                connectionId
            ).get()
        }
    }
}
