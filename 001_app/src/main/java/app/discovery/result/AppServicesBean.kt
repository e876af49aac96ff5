package app.discovery.result

/**
 * The aging timer of [AgingDiscResultRepository]: every [intervalMs] (one aging tick) the
 * repository sweeps, and an emergency from [AgingChannel] (Bluetooth off) wakes it early.
 */
class AppServicesBean(val repository: AgingDiscResultRepository) {
    val intervalMs: Long = 2000L

    /** Emergency signals; built once, which registers its handler for SysEventTopic.AgingTrigger. */
    val buffer: AgingChannel by lazy { SnapshotFactory(repository).invoke() }

    /** Suspends until an emergency signal arrives; true tells the caller to wait again first. */
    suspend fun awaitReset(): Boolean {
        buffer.receive()
        return true
    }

    /** Ages every cached entry by one tick and returns those that are now expired. */
    fun takeExpiredResults(): List<AgingEntry> {
        val caches = listOf(
            repository.cachedCloudDevices, repository.cachedPluginResults, repository.cachedNsdResults,
            repository.cachedServiceResults, repository.cachedSystemServiceResults,
            repository.cachedTapServiceResults, repository.cachedDistanceServiceResults,
            repository.cachedSdpResults, repository.cachedBleCloudResults,
        )
        val expired = ArrayList<AgingEntry>()
        for (cache in caches) {
            for (entry in cache.values) {
                entry.increment()
                if (entry.isExpired()) expired.add(entry)
            }
        }
        return expired
    }
}
