/*
 * Wraps a suspended coroutine as a packet callback: calling it resumes the waiting continuation
 * with the packet passed in.
 */
package pairing

import connection.connector.Payload2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PacketReceiveContinuation(
    private val continuation: CancellableContinuation<Payload2>
) : suspend (Payload2) -> Unit {

    override suspend fun invoke(packet: Payload2) {
        continuation.resume(packet)
    }
}
