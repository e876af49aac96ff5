/*
 * Cancels the session's job and suspends until it has fully completed.
 */
package discovery.lan

import kotlinx.coroutines.cancelAndJoin

internal class TimeoutDiscoveryLambda(
    private val session: ScanSession,
) {
    suspend operator fun invoke() {
        session.job.cancelAndJoin()
    }
}
