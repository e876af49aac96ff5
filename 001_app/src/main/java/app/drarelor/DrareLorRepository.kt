package app.drarelor

/**
 * The process-wide store behind the network status source (NetworkStatusChecker): one instance,
 * made on first use.
 */
class DrareLorRepository private constructor() {
    /** The one processor that keeps the network state current; made, and registered for events, on first use. */
    val processor: DrareLorUpdateProcessor by lazy(ProcessorFactory)

    companion object {
        @JvmStatic
        val instance: DrareLorRepository by lazy { DrareLorRepository() }
    }
}
