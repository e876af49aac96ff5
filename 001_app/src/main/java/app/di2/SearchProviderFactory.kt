/*
 * Creates a SearchProvider around the SearchProviderProxy resolved from the registry's container,
 * building a new provider each time it is invoked.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import search.SearchProvider
import search.SearchProviderProxy

object SearchProviderFactory : (ComponentRegistry) -> SearchProvider {
    override fun invoke(registry: ComponentRegistry): SearchProvider {
        val obj = registry.container.resolve(SearchProviderProxy::class.java)
        // A result that is not a SearchProviderProxy is treated as missing at this cast.
        val instance = obj as? SearchProviderProxy
        if (instance == null) {
            SharedSteps.failMissingComponent(SearchProviderProxy::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // The !! throws NullPointerException if the failure call returned.
        return SearchProvider(instance!!)
    }
}
