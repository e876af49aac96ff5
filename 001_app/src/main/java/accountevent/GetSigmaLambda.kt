/*
 * Launches a coroutine in the given scope that fetches the sigma for accountId and stores it in
 * the processor's callback field.
 */
package accountevent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GetSigmaLambda(
    private val processor2: AccountEventProcessor,
    private val accountId: String
) {
    operator fun invoke(scope: CoroutineScope): Job {
        return scope.launch {
            SigmaFetchLambda(processor = processor2, accountId = accountId)()
        }
    }

    private class SigmaFetchLambda(
        private val processor: AccountEventProcessor,
        private val accountId: String
    ) {
        suspend operator fun invoke() {
            // The field is set only after getSigma returns; if it throws, including on
            // cancellation, callback keeps its old value.
            processor.callback = processor.connectionSyncService.getSigma(accountId)
        }
    }
}
