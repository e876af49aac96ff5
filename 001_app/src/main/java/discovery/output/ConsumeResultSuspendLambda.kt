/*
 * Moves one fast-discovered result through three steps on its owner. First every handler in
 * owner.dialogs checks a name and model snapshot, then the owner dispatches the result, then the
 * owner shows the dialog. The first failing step logs a discard message and ends the sequence.
 */
package discovery.output

import app.discovery.result.FastDiscoveredResult
import app.filter2.InfoBeforeSave
import app.log5.DiscLog

private const val TAG = "FastDiscoveredResultOutput"

/** Runs the save, dispatch and dialog steps of [FastDiscoveredResultOutput] for one [FastDiscoveredResult]. */
internal class ConsumeResultSuspendLambda(
    private val owner: FastDiscoveredResultOutput,
    private val result: FastDiscoveredResult
) {
    suspend fun invokeSuspend() {
        val infoBeforeSave = InfoBeforeSave(result.deviceName, result.modelId)
        for (handler in owner.dialogs) {
            handler.filterDeviceEvent(result = infoBeforeSave)
                .onFailure { exception ->
                    DiscLog.logDebug(
                        TAG,
                        "(Result Discard) saveResult Failed. ${exception.message}"
                    )
                    // This returns from invokeSuspend itself, so no later handler, dispatch or
                    // dialog runs.
                    return
                }
        }
        owner.dispatchResult(result)
            .onFailure { exception ->
                DiscLog.logDebug(
                    TAG,
                    "(Result Discard) dispatchResult Failed. ${exception.message}"
                )
                return
            }
        // A dialog failure is only logged, because no step follows it.
        owner.dialogResult(result).onFailure { exception ->
            DiscLog.logDebug(
                TAG,
                "(Result Discard) dialogResult Failed. ${exception.message}"
            )
        }
    }
}
