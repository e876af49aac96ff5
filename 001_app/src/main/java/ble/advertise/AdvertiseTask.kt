/*
 * Holds one client's advertising session, the continuation a pending start suspends on, and a
 * fixed announcing state.
 */
package ble.advertise

import app.contract.DiscoveryClient
import kotlinx.coroutines.CancellableContinuation

class AdvertiseTask(val client: DiscoveryClient, val config: AdvertiseSession) {

    var timeoutContinuation: CancellableContinuation<Result<Boolean>>? = null

    var result: Any? = null

    val state = BleDiscoverManager.ANNOUNCING
}
