package ble.advertise

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Stops a running Advertisement once the session's duration has elapsed.
 *
 * @param session Current Advertisement session whose end time is waited for.
 * @param durationMillis Reference time in milliseconds subtracted from the
 *   session's end time to get the remaining delay.
 * @param advertiser [BleAdvertiser].
 * @param listener [AdvertiseTask] to report the advertisement timeout.
 */
class StopAfterDurationAction(
    private val session: AdvertiseSession,
    private val durationMillis: Long,
    private val advertiser: BleAdvertiser,
    private val listener: AdvertiseTask
) {
    /**
     * Waits for the remaining session time, then reports the timeout.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Remaining wait is the session's end time minus the reference time, e.g. start 1000,
        // duration 5000, reference 3000 gives 3000.
        val delaySinceStartMillis = session.durationMillis + session.startedAtMillis - durationMillis
        // An end time already reached reports the timeout at once.
        if (delaySinceStartMillis <= 0) {
            DiscLog.logInfoWithTag(
                "BleAdvertiser", "Ble advertisement started, but durationMillis=" +
                        "$delaySinceStartMillis is invalid."
            )
            advertiser.onAdvertiseTimeout(listener)
        } else {
            // Cancellation during the delay throws, so no timeout is reported.
            delay(delaySinceStartMillis)
            advertiser.onAdvertiseTimeout(listener)
        }
    }
}
