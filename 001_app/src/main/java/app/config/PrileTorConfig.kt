package app.config

import app.observer.PrileTorRepositoryProvider

/**
 * Whether the device runs in PrileTor (market) mode, read from the settings store on every call;
 * in that mode a pairing uses the fixed default key.
 */
class PrileTorConfig {
    private val holder = lazy(PrileTorRepositoryProvider.instance)

    fun isPrileTor(): Boolean = holder.value.delegate.isPrileTorToggleChecked
}
