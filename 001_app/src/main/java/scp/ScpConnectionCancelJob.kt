package scp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

internal class ScpConnectionCancelJob(private val connection: SystemScpConnection) {
    suspend operator fun invoke() {
        try {
            // Waits 2000 ms before cancelling; any failure other than cancellation is logged, not thrown.
            delay(2000)
            connection.scope.cancel()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            connection.logger.error("cancel scp connection scope failed: ${e.message}", null)
        }
    }
}
