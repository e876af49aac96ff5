/*
 * Holds one advertising request's client, duration in milliseconds, tag and service spec, and
 * stamps its creation time from the monotonic elapsed-realtime clock.
 */
package app.nsd.advertise

import android.os.SystemClock
import app.contract.DiscoveryClient
import discovery7.ServiceSpec

class AdvertiseConfig(
    val client: DiscoveryClient,
    val durationMillis: Int,
    val tag: String,
    val listener: ServiceSpec,
) {
    val createdAtMillis: Long = SystemClock.elapsedRealtime()
}
