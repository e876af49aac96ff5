/*
 * Waits TIMEOUT_MS, then runs the timer's action unless cancelled first.
 */
package statistic

import kotlinx.coroutines.delay

suspend fun FusionProviderStatistic.TimeoutTimer.runTimeout() {
    delay(FusionProviderStatistic.TIMEOUT_MS)
    timeoutAction()
}
