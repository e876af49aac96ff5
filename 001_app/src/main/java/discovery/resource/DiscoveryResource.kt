package discovery.resource

import app.listener2.DeviceDiscoveryOptions
import resource.ProbeInfo
import resource.QueryInfo

/**
 * A resource the LAN discoverer consults at each step (LanDiscover.resources): a failed check
 * stops that step. A resource overrides the steps it guards; the others pass.
 */
interface DiscoveryResource {
    /** Before a network interface is opened for discovery. */
    fun beforeAcquireResource(): Result<Unit> = Result.success(Unit)

    /** Before a periodic query session starts. */
    fun beforePeriodicQuery(): Result<Unit> = Result.success(Unit)

    /** Runs with the session: the session's job ends when every resource has returned. */
    suspend fun startPeriodicQuery(options: DeviceDiscoveryOptions) {}

    /** Before each query packet of a periodic session is sent. */
    fun beforeQuery(info: QueryInfo): Result<Unit> = Result.success(Unit)

    /** Before a TCP probe of one remote device. */
    fun probe(request: ProbeRequest): Result<Unit> = Result.success(Unit)

    /** After a TCP probe of one remote device has ended. */
    fun afterProbe(info: ProbeInfo) {}
}
