/*
 * Suspends four seconds, logs a timeout, then sets state to TIME_OUT and calls onStateChange, but
 * only when state was not already TIME_OUT.
 */
package discovery5

import app.logging.ServiceLogger
import kotlinx.coroutines.delay

internal suspend fun IosDetectionFilter.middleDistanceTimeout() {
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
