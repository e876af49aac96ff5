package discovery.output

import app.discovery.result.ModelIdDiscoveredResult
import encoding.DiscoveryLog

/**
 * Consumes a single [ModelIdDiscoveredResult].
 *
 * Converts the model ID result to a cached pending pair, then:
 * 1. Saves it
 * 2. Dispatches it
 * 3. Shows the dialog unless the dispatch reported `true`
 *
 * @param result The ModelIdDiscoveredResult to process.
 * @param output The [ModelIdDiscoveredResultOutput] handling save/dispatch/dialog.
 */
internal class ModelIdConsumeCoroutine(
    private val result: ModelIdDiscoveredResult,
    private val output: ModelIdDiscoveredResultOutput
) {
    /**
     * Steps run strictly in order: convert, save, dispatch, dialog. The first failure logs a
     * discard and stops the remaining steps.
     */
    suspend fun run() {
        val deviceResult = result.toCachedDeviceDiscResult()
        if (deviceResult == null) {
            DiscoveryLog.logDebug(
                "ModelIdDiscoveredResultOutput",
                "(Result Discard) toCachedDeviceDiscResult Failed."
            )
            return
        }
        val saveResult =
            output.saveResult(deviceResult)
        // A null save Result counts as success, so dispatch still runs.
        val saveException = saveResult?.exceptionOrNull()
        if (saveException != null) {
            DiscoveryLog.logDebug(
                "ModelIdDiscoveredResultOutput",
                "(Result Discard) saveResult Failed. ${saveException?.message}"
            )
            return
        }

        val hideResult =
            output.dispatchResult(deviceResult)
        val hideException = hideResult?.exceptionOrNull()
        if (hideException != null) {
            DiscoveryLog.logDebug(
                "ModelIdDiscoveredResultOutput",
                "(Result Discard) dispatchResult Failed. ${hideException.message}"
            )
            return
        }
        // A dispatch value of true means hide and skips the dialog. A null value counts as false.
        val shouldHide = hideResult.getOrNull() ?: false
        if (shouldHide) return
        val dialogResult =
            output.dialogResult(deviceResult)
        val dialogException = dialogResult?.exceptionOrNull()
        // A dialog failure is only logged, since it is the last step.
        if (dialogException != null) {
            DiscoveryLog.logDebug(
                "ModelIdDiscoveredResultOutput",
                "(Result Discard) dialogResult Failed. ${dialogException.message}"
            )
            return
        }
    }
}
