/*
 * Asynchronous link contract over an SDK Agent: connectivity checks and sends return
 * CompletableFutures, listeners and a payload receiver are registered separately, and closing
 * comes from ClosableResource.
 */
package peldato.connection

import app.resource2.ClosableResource
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.Payload
import java.util.concurrent.CompletableFuture
import nfc.share.PayloadCollector

interface PantaConnection : ClosableResource {
    fun checkConnected(): CompletableFuture<Boolean>
    fun sendBytes(data: ByteArray): CompletableFuture<Int>
    fun disconnect()
    fun setCallback(listener: AgentListener)
    fun addCallback(listener: AgentListener)
    fun setReceiver(receiver: PayloadCollector)
    fun getAgent(): Agent
    fun send(payload: Payload): CompletableFuture<Int>
}
