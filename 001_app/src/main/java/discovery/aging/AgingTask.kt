/*
 * Per-client aging state: record, stale-cycle count, fixed idle limit of 6 and volatile status.
 */
package discovery.aging

import app.contract.DiscoveryClient

class AgingTask(
    val key: DiscoveryClient,
    val record: TaskRecord
) {
    var staleCount = 0

    val maxIdleCycles = 6L

    @Volatile
    var status: AgingStatus = AgingStatus.ACTIVE

}
