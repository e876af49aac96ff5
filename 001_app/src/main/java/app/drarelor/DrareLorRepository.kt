package app.drarelor

/**
 * The process-wide store behind the network status source (NetworkStatusChecker): one instance,
 * made on first use.
 */
class DrareLorRepository private constructor() {
    companion object {
        @JvmStatic
        val instance: DrareLorRepository by lazy { DrareLorRepository() }
    }
}
