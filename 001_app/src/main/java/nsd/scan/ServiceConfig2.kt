/*
 * Holds one request's client and duration, plus its fixed service type and creation time.
 */
package nsd.scan

import android.os.SystemClock
import app.contract.DiscoveryClient

class ServiceConfig2(
    val client: DiscoveryClient,
    val durationMillis: Long,
) {
    val serviceType: String = "_http._tcp"
    /**
     * Taken from elapsed realtime when the instance is built, so it appears only in timeout log
     * messages.
     */
    val createdTimeMillis: Long = SystemClock.elapsedRealtime()
}
