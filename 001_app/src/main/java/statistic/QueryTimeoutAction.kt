/*
 * Handles an expired query under FusionProviderStatistic's lock, removing the pending event and,
 * only if one was there, its timer. The event is reported after the lock is released.
 */
package statistic

import logging.Logger2

class QueryTimeoutAction(val serviceId: ServiceId) : () -> Unit {
    override fun invoke() {
        val id = serviceId
        Logger2.warn(FusionProviderStatistic.TAG, "query timeout, serviceId: $id")
        val event = synchronized(FusionProviderStatistic.lock) {
            val removed = FusionProviderStatistic.pendingQueryEvents.remove(id)
            if (removed != null) {
                FusionProviderStatistic.timeoutTimers.remove(id)
            }
            removed
        }

        // A null event means another path already removed the query, so nothing is reported.
        if (event != null) {
            FusionProviderStatistic.reportQueryEvent(event)
        } else {
            Logger2.debug(FusionProviderStatistic.TAG, "Query already completed for $id")
        }
    }
}
