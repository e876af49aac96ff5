/*
 * Waits 4000 ms and switches state to TIME_OUT with one onStateChange call; cancelling the caller
 * during the delay skips both the log and the switch.
 */
package discovery5

import app.logging.ServiceLogger
import kotlinx.coroutines.delay

internal suspend fun IosDetectionFilter.nearDistanceTimeout() {
        delay(4000)
        ServiceLogger.logInfo(
            "IosDetectionFilter",
            "detect timeout"
        )
        if (state != DetectionState.TIME_OUT) {
            state = DetectionState.TIME_OUT
            onStateChange(state)
        }
    }
