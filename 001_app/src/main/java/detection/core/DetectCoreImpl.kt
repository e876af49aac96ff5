/*
 * Holds the shared detection state in one process-wide object. setState records a new
 * DetectionState and notifies every registered listener, while other code cancels detectionJob and
 * calls setState, as DetectionFeature.shutdown and the timeout handlers do.
 */
package detection.core

import detectapi.DetectCore
import discovery5.DetectionState
import detectstate.DetectionStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.atomic.AtomicBoolean

object DetectCoreImpl : DetectCore {

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
        AtomicBoolean(false)
    }

    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Job of the running detection
     */
    var detectionJob: Job? = null

    /**
     * The key detection status
     */
    private var currentState = DetectionState.IDLE


    /**
     * State collectors
     */
    val listeners: MutableList<DetectionStateListener> = mutableListOf()

    /**
     * Setting the current state again returns early, so listeners hear only real transitions;
     * onStateChanged takes no argument.
     */
    fun setState(state: DetectionState) {
        if (currentState == state) return
        currentState = state
        listeners.forEach {
            it.onStateChanged()
        }
    }
}
