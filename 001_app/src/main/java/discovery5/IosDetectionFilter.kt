/*
 * Holds shared detection state: near and far distances, the current DetectionState (starting at
 * STOP), a Default-dispatcher coroutine scope and the active job.
 */
package discovery5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal class IosDetectionFilter(
    internal val onStateChange: (DetectionState) -> Unit,
) {
    internal val nearDistance = 1.0f
    internal val farDistance = 10.0f
    internal var state = DetectionState.STOP
    internal val scope = CoroutineScope(Dispatchers.Default)
    internal var job: Job? = null
}
