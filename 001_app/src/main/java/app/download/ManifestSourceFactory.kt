/*
 * Creates a new ManifestSource on each call, with the store as its supplier.
 */
package app.download

internal class ManifestSourceFactory(private val provider: AccountCacheStore) :
    () -> ManifestSource {

    override fun invoke(): ManifestSource {
        return ManifestSource(provider)
    }
}
