/*
 * Exposes one lazily created ProcessorHolder, built under synchronization on first access.
 */
package app.share.launch

internal class ProcessorHolder {
    companion object {
        val lazyInstance: Lazy<ProcessorHolder> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProcessorHolder() }
    }
}
