/*
 * Each result is cast and converted to a legacy result. Then the output's save, dispatch and
 * dialog steps run in that order, and each step runs only if the step before it did not fail. The
 * dialog is skipped when dispatch yields true.
 */
package discovery.output

import app.discovery.result.DiscoveredResult
import app.discovery.result.LegacySenselessDiscoveredResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Processes each consumed [DiscoveredResult] on a [Dispatchers.IO] coroutine.
 */
class DiscoveredResultOutputConsumer(
    private val output: SenselessDiscoveredResultOutput
) : TypedResultOutput<DiscoveredResult> {
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun consume(result: DiscoveredResult) {
        // Any other DiscoveredResult subtype makes this cast throw in the caller's thread, before
        // anything is launched.
        val convertedResult = result as LegacySenselessDiscoveredResult
        scope.launch {
            val legacyResult = convertedResult.toDiscDiscoveryResult()
                ?: run {
                    return@launch
                }
            val saveResult = output.saveResult(legacyResult)
            val saveException = saveResult?.exceptionOrNull()
            if (saveException != null) {
                return@launch
            }

            val hideResult = output.dispatchResult(legacyResult)
            val hideException = hideResult?.exceptionOrNull()
            if (hideException != null) {
                return@launch
            }
            // Only a successful true skips the dialog step; false or a null value lets it run.
            // Failures at every step end the coroutine without logging.
            val shouldHide = hideResult.getOrNull() ?: false
            if (shouldHide) return@launch

            val dialogResult = output.dialogResult(legacyResult)
            val dialogException = dialogResult?.exceptionOrNull()
            if (dialogException != null) {
                return@launch
            }
        }
    }
}
