/*
 * Pairs a client with its config and carries the suspended start caller's continuation.
 */
package app.nsd.advertise

import app.contract.DiscoveryClient
import kotlinx.coroutines.CancellableContinuation

data class NsdAdvertisingTask(
    val client: DiscoveryClient,
    val config: AdvertiseConfig,
) {
    var continuation: CancellableContinuation<Result<Boolean>>? = null
    var result: Any? = null
}
