package app.resource

import kotlinx.coroutines.Dispatchers

class ResourceUpdater {
    /**
     * Built once per updater and kept for its lifetime.
     */
    val scope = androidx.constraintlayout.solver.widgets.analyzer.a_2.i(Dispatchers.IO)
}
