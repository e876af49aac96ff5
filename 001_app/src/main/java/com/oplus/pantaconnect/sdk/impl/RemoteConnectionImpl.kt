/*
 * Wraps one connection to a remote agent and turns payload accept, reject and cancel, receiver
 * registration and sends into asynchronous calls on a ConnectionClients delegate. Accept, reject
 * and cancel run the delegate call in CompletableFuture.supplyAsync on the common pool, block on
 * its future there and complete with true once it returns. A failure of that delegate future
 * completes the returned future exceptionally. Receiver callbacks are wrapped so that exceptions
 * thrown by the receiver are logged rather than propagated, and send maps a reply's result code
 * and data to an id.
 */
package com.oplus.pantaconnect.sdk.impl

import android.net.Uri
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import com.oplus.pantaconnect.sdk.ext.toInt32
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

class RemoteConnectionImpl(
    override val agent: Agent,
    override var isClosed: Boolean,
    override var isCancelled: Boolean,
    private val connectionId: Long = 0,
    private val connectionClients: ConnectionClients = ConnectionClientsImpl(connectionId = connectionId),
) : RemoteConnection {
    val logger = SdkLogger.getDefault("RemoteConnection")

    override fun acceptPayload(payloadId: Int, uri: Uri?): CompletableFuture<Boolean> {
        // A null or empty Uri selects a stream payload, so acceptPayload(5, null) accepts payload
        // 5 as STREAM, while a real Uri makes it a FILE payload.
        val type = if (uri == null || uri == Uri.EMPTY) {
            Payload.Type.STREAM
        } else {
            Payload.Type.FILE
        }
        logger.info("accept payload, type: $type")

        val payload = Payload(type, uri, payloadId)
        return acceptPayload(payload)
    }

    override fun rejectPayload(payloadId: Int): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            // Only payloadId comes from the caller here; the FILE type and null uri are fixed
            // whatever kind the payload was.
            val payload = Payload(Payload.Type.FILE, null, payloadId)
            // A failure of the delegate future is rethrown by get() and completes the returned
            // future exceptionally instead of reaching true.
            connectionClients.rejectPayload(agent, payload).get()
            true
        }
    }

    override fun cancelPayload(payloadId: Int): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            val payload = Payload(Payload.Type.FILE, null, payloadId)
            connectionClients.cancelPayload(agent, payload).get()
            true
        }
    }

    override fun registerConnectionReceiver(receiver: ConnectionReceiver) {
        // register
        val future = CompletableFuture.supplyAsync {
            connectionClients.registerPayloadReceiver(
                agent,
                { payload: Payload ->
                    try {
                        // Every callback passes this connection as its source, and a receiver
                        // exception is logged so it does not escape into the delegate.
                        receiver.onPayloadReceived(this, payload)
                    } catch (e: Exception) {
                        logger.warning("onPayloadReceived exception: $e")
                    }
                },
                { request: PayloadRequest ->
                    try {
                        receiver.onPayloadRequest(this, request)
                    } catch (e: Exception) {
                        logger.warning("onPayloadRequest exception: $e")
                    }
                },
                { transferUpdate: PayloadTransferUpdate ->
                    try {
                        receiver.onPayloadTransferUpdate(this, transferUpdate)
                    } catch (e: Exception) {
                        logger.warning("onPayloadTransferUpdate exception: $e")
                    }
                },
                { reason: Int ->
                    try {
                        receiver.onConnectionClosed(this, reason)
                    } catch (e: Exception) {
                        logger.warning("onConnectionClosed exception: $e")
                    }
                }
            )
        }
        future.thenAcceptAsync {
            logger.info("register payload receiver success.")
        }.exceptionally {
            logger.error(it.message)
            null
        }
    }

    override fun unregisterConnectionReceiver(receiver: ConnectionReceiver) {
        // unregister
        CompletableFuture.supplyAsync {
            // Unregistering is keyed by agent alone.
            connectionClients.unregisterPayloadReceiver(agent)
        }.thenAcceptAsync {
            logger.info("unregister payload receiver.")
        }.exceptionally {
            logger.error(it.message)
            null
        }
    }

    override fun close(reason: String?) {
        // This runs synchronously, unlike the other operations, and a null reason is replaced by a
        // default text.
        connectionClients.close(agent, reason ?: "no reason.")
    }

    private fun acceptPayload(payload: Payload): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            connectionClients.acceptPayload(agent, payload).get()
            true
        }
    }

    override fun send(payload: Payload): CompletableFuture<Int?> {
        val future: CompletableFuture<Int?> = CompletableFuture()
        // The returned future completes with the id from a SUCCESS reply, with null for any other
        // result code, and completes exceptionally with any failure of the send future.
        connectionClients.sendPayload(agent, payload).thenAcceptAsync {
            if (it.resultCode == ResultCode.SUCCESS) {
                val data = it.data.toByteArray()
                // An empty reply body gives id 0; otherwise the bytes are read with toInt32.
                val id = if (data.isEmpty()) {
                    0
                } else {
                    data.toInt32()
                }
                future.complete(id)
            } else {
                future.complete(null)
            }
        }.exceptionally { ex: Throwable? ->
            future.completeExceptionally(ex)
            null
        }
        return future
    }

    override fun toString(): String {
        return "RemoteConnectionImpl(connectionId=$connectionId, serviceId='${agent.serviceId}', displayName=${agent.displayName})"
    }
}
