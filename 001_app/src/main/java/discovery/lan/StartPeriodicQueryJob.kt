/*
 * Runs lanDiscover's cloud discovery once with its repository, event bus and result store, enabled
 * only if the lazy cloud status currently has a delegate.
 */
package discovery.lan

class StartPeriodicQueryJob(
    private val lanDiscover: LanDiscover
) {

    suspend fun run() {
        lanDiscover.cloudDiscovery(
            ProbeContext(
                transport = lanDiscover.lanInfoRepository,
                session = lanDiscover.eventBus,
                target = lanDiscover.braviVia,
                enabled = lanDiscover.lazyCloudStatus.value.hasDelegate()
            )
        )
    }

}
