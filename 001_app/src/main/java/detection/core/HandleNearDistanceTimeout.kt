/*
 * Waits 4000 ms, then logs a timeout and sets DetectCoreImpl to TIME_OUT; cancellation during the
 * delay prevents both steps.
 */
package detection.core

import detection.DetectionLog
import discovery5.DetectionState
import kotlinx.coroutines.delay

internal class HandleNearDistanceTimeout {
    suspend operator fun invoke() {
        delay(4000)
        DetectCoreImpl.run {
            DetectionLog.logMessage("DetectCoreImpl", "detect timeout")
            setState(DetectionState.TIME_OUT)
        }
    }
}
