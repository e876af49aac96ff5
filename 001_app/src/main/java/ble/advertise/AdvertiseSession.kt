package ble.advertise

import android.os.SystemClock
import app.advertise3.Advertisement
import app.contract.DiscoveryClient

/**
 * Represents an Advertisement session.
 *
 * @param settings [DiscoveryClient]
 * @param durationMillis Desired duration of this session.
 * @param listener [Advertisement]
 */
class AdvertiseSession(
    val settings: DiscoveryClient,
    val durationMillis: Long,
    val listener: Advertisement,
    val token: String
) {
    /**
     * The time this session has started.
     */
    val startedAtMillis: Long = SystemClock.elapsedRealtime()
}
