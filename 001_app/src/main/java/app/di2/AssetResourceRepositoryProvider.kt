/*
 * Builds an AssetResourceRepository around the AssetResourceCopy resolved from the registry's
 * container, creating a new repository on every invoke call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import config.api.AssetResourceCopy
import peldato.config.AssetResourceRepository

object AssetResourceRepositoryProvider : (ComponentRegistry) -> AssetResourceRepository {

    override operator fun invoke(registry: ComponentRegistry): AssetResourceRepository {
        val obj = registry.container.resolve(AssetResourceCopy::class.java)
        // The safe cast makes a resolved object of another type count as missing, the same as no
        // result.
        val instance = obj as? AssetResourceCopy
        if(instance == null) {
            SharedSteps.failMissingComponent(AssetResourceCopy::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns instead of throwing, the !! raises NullPointerException
        // here, so the constructor never receives null.
        return AssetResourceRepository(instance!!)
    }
}
