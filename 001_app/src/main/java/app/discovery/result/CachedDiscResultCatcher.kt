package app.discovery.result

import androidx.annotation.VisibleForTesting
import app.filter2.ResultFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CachedDiscResultCatcher(
    val owner: AgingDiscResultRepository,
) {
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Every filter here is asked about each device. With an empty list nothing is intercepted and
     * every device passes.
     */
    val results = mutableListOf<ResultFilter>()

    @VisibleForTesting
    internal suspend fun deviceDiscIsNotIntercepted(
        result: AgingEntry.PendingPair,
    ): Boolean {
        val discoveryInfo = result.toInfoBeforeDispatch()
        var intercepted = false
        // every filter is asked; a failed filter result means the device is intercepted
        results.forEach {
            if (it.filterDevice(discoveryInfo).exceptionOrNull() != null) {
                intercepted = true
            }
        }
        return !intercepted
    }
}
