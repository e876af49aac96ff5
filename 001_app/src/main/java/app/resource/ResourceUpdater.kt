package app.resource

class ResourceUpdater {
    /**
     * Built once per updater and kept for its lifetime.
     */
    val scope = androidx.constraintlayout.solver.widgets.analyzer.a_2.i(m10.w0_2.c)
}
