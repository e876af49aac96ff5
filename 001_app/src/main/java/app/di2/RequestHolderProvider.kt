/*
 * Builds a RequestHolder from the registry's WaitListCache, passed positionally as the only
 * constructor argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import peldato.config.RequestHolder
import config.api.WaitListCache
import app.di3.ComponentRegistry

object RequestHolderProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(WaitListCache::class.java)
        // Null or a non-WaitListCache value goes to SharedSteps.failMissingComponent.
        val waitListCache: WaitListCache = if (resolved !is WaitListCache) {
            SharedSteps.failMissingComponent(WaitListCache::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val holder = RequestHolder(
            waitListCache
        )

        // Each call returns a new RequestHolder. The non-null return type narrows the function
        // type's Any?.
        return holder
    }
}
