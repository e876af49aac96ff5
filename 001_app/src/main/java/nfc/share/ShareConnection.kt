/*
 * Abstracts the link used for sharing: futures report readiness and send results, a
 * PayloadCollector receives incoming data, and AgentListener callbacks can be added and removed.
 */
package nfc.share

import java.util.concurrent.CompletableFuture
import peldato.connection.AgentListener

interface ShareConnection {

    fun awaitReady(): CompletableFuture<Boolean>

    fun sendData(data: ByteArray): CompletableFuture<Int>

    fun sendAck(ack: ByteArray): CompletableFuture<Int>

    fun setListener(collector: PayloadCollector)

    fun isConnected(): Boolean

    fun addCallback(listener: AgentListener)

    fun removeCallback(listener: AgentListener)
}
