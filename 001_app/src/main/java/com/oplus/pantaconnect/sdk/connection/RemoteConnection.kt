package com.oplus.pantaconnect.sdk.connection

import android.net.Uri
import com.oplus.pantaconnect.sdk.Agent
import java.util.concurrent.CompletableFuture

/** A connection with a remote agent: its payloads, their receiver, and closing it. */
interface RemoteConnection {
    val agent: Agent
    var isClosed: Boolean
    var isCancelled: Boolean

    /** Accepts an offered payload; without a uri it is taken as a stream. */
    fun acceptPayload(payloadId: Int, uri: Uri? = null): CompletableFuture<Boolean>

    fun rejectPayload(payloadId: Int): CompletableFuture<Boolean>

    fun cancelPayload(payloadId: Int): CompletableFuture<Boolean>

    fun registerConnectionReceiver(receiver: ConnectionReceiver)

    fun unregisterConnectionReceiver(receiver: ConnectionReceiver)

    fun close(reason: String?)

    /** Sends the payload; the future gives the id that the service gave the transfer. */
    fun send(payload: Payload): CompletableFuture<Int?>
}
