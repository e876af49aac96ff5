package discovery.lan

class StartPeriodicQueryJob(
    private val lanDiscover: LanDiscover
) {

    suspend fun run() {
        cloudDiscovery(
            lanDiscover,
            ProbeContext(
                transport = lanDiscover.lanInfoRepository,
                session = lanDiscover.eventBus,
                target = lanDiscover.braviVia,
                enabled = lanDiscover.lazyCloudStatus.value.hasDelegate()
            )
        )
    }

}
