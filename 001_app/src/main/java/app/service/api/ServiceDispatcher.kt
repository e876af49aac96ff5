/*
 * Dispatcher contract with create and release, an Int result, a nullable dispatchability check,
 * and a suspending dispatch that returns Result<Boolean>.
 */
package app.service.api

import app.contract.DiscoveryClient
import app.listener2.DiscoveryOptions2

interface ServiceDispatcher {
    fun create()
    fun release()
    fun getDispatchResult(options: DiscoveryOptions2): Int
    fun isDispatchable(client: DiscoveryClient): Boolean?
    suspend fun dispatchRequest(options: DiscoveryOptions2): Result<Boolean>
}
