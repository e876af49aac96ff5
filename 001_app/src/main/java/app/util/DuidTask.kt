package app.util

import java.util.concurrent.Callable

/**
 * One std-id lookup, run on the provider's worker thread: kind 0 the DUID, kind 1 the GUID.
 */
internal class DuidTask(private val provider: StdIdProvider, private val kind: Int = 0) : Callable<String?> {
    override fun call(): String? = if (kind == 1) provider.fetchGuid() else provider.fetchDuid()
}
