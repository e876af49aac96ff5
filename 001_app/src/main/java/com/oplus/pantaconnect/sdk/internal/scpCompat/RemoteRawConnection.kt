/*
 * Wraps one raw connection, identified by address, type and id, and forwards close, receiver
 * registration and payload sends to CompatScpConnectionClientsImpl. Registration and sends run on
 * a private single-thread executor, so they run one at a time in call order, each blocking on the
 * client's future. close shuts that executor down, so it must be the last call.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.impl.toInternalType
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

class RemoteRawConnection(
    private val deviceAddress: String,
    private val connectType: ConnectionType,
    private val connectionId: Long,
    private val compatScpConnectionClientsImpl: CompatScpConnectionClientsImpl = CompatScpConnectionClientsImpl(),
) {
    private val logger: SdkLogger = SdkLogger.getDefault(TAG)

    /**
     * Once close has shut this down, supplyAsync calls in registerPayloadReceiver or sendPayload
     * are rejected.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun close(): CompletableFuture<Boolean> {
        logger.debug("call close connection id: $connectionId")
        // No executor is passed, so closing runs on the default async pool rather than queuing
        // behind pending sends; whenComplete shuts the executor down whether closing succeeds or
        // fails.
        return CompletableFuture.supplyAsync {
            compatScpConnectionClientsImpl.closeRawConnection(
                deviceAddress,
                connectType,
                connectionId
            ).get()
            return@supplyAsync true
        }.whenComplete { _, _ -> executor.shutdown() }
    }

    fun registerPayloadReceiver(receiver: RawConnectionReceiver): CompletableFuture<Int> {
        logger.debug("call registerPayloadReceiver")
        return CompletableFuture.supplyAsync(
            {
                // Each incoming payload's protobuf ByteString is copied into a byte array before
                // reaching the receiver.
                compatScpConnectionClientsImpl.registerRawConnectionPayloadReceiver(
                    deviceAddress,
                    connectType,
                    connectionId
                ) { rawConnectionPayload ->
                    receiver.onPayloadReceive(rawConnectionPayload.data.toByteArray())
                }.get()
            },
            executor
        )
    }

    fun sendPayload(payload: Payload): CompletableFuture<Int> {
        logger.debug("call sendPayload")
        return CompletableFuture.supplyAsync(
            {
                // Every outgoing message carries this connection's id, whatever the payload.
                val rawConnectionPayload = RawConnectionPayload.newBuilder()
                    .setConnectionId(connectionId)
                    .setType(payload.type.toInternalType())
                    .setData(ByteString.copyFrom(payload.asBytes()))
                    .build()
                compatScpConnectionClientsImpl.sendRawConnectionPayload(rawConnectionPayload).get()
            },
            executor
        )
    }
}
