/*
 * Exposes a ready flag, a count and a list of trace ids as a NameSource; the volatile fields make
 * a write from one thread visible to readers on others.
 */
package trace

import app.data.NameSource
import logging.Logger2

internal class TraceSessionState(val logger: Logger2?) : NameSource {
    @Volatile
    var ready: Boolean = false

    @Volatile
    var count: Int = 0

    @Volatile
    var traceIds: List<String> = mutableListOf()

    override fun count(): Int {
        return this.count
    }

    override fun names(): List<String> {
        return this.traceIds
    }
}
