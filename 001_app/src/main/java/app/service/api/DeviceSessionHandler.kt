/*
 * Session contract with create and release, an Int state per advertise options, a nullable
 * readiness flag per client, and a suspending Result-based activity check.
 */
package app.service.api

import app.advertise.AdvertiseOptionsBase
import app.contract.DiscoveryClient

interface DeviceSessionHandler {
    fun create()
    fun release()
    fun getSessionState(options: AdvertiseOptionsBase): Int
    fun isSessionReady(client: DiscoveryClient): Boolean?
    suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean>
}
