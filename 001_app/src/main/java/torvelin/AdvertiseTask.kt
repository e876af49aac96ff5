/*
 * Pairs a client with its advertised service and the monotonic time at which the task was created.
 */
package torvelin

import android.os.SystemClock
import app.contract.DiscoveryClient
import app.contract.NamingService

internal class AdvertiseTask(
    val client: DiscoveryClient,
    val namingService: NamingService,
    val createdTime: Long = SystemClock.elapsedRealtime(),
)
