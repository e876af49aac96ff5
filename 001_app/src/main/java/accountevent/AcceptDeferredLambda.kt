/*
 * Suspends until the processor's scopeJob holds its accept decision and returns that decision,
 * giving false when the wait is cancelled.
 */
package accountevent

import datatrans.logging.DatatransLog
import java.util.concurrent.CancellationException

class AcceptDeferredLambda(
    private val processor: AccountEventProcessor
) {
    suspend operator fun invoke(): Boolean {
        return try {
            processor.scopeJob.await()
        } catch (e: CancellationException) {
            DatatransLog.w(
                "AccountEventProcessor-sigmatrack",
                "accept deferred is cancel"
            )
            false
        }
    }
}
