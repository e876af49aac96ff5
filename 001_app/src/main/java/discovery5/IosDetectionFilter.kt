package discovery5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal class IosDetectionFilter(
    internal val onStateChange: (DetectionState) -> Unit,
) {
    private val nearDistance = 1.0f
    private val middleDistance = 10.0f
    /**
     * Starts as STOP; the timeout extensions move it to TIME_OUT and report changes.
     */
    internal var state = DetectionState.STOP
    private val scope = CoroutineScope(Dispatchers.Default)
    private var job: Job? = null
}
