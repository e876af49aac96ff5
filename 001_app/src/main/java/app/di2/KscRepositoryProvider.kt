/*
 * Wraps the KscDataSource resolved from the registry's container in a new KscRepository on each
 * invoke call, reporting the type when resolution fails.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import pair.persistence.KscDataSource
import pair.persistence.KscRepository

object KscRepositoryProvider : (ComponentRegistry) -> KscRepository {

    override operator fun invoke(registry: ComponentRegistry): KscRepository {
        val obj = registry.container.resolve(KscDataSource::class.java)
        // Both an absent result and a result of a different type become null at this cast.
        val instance = obj as? KscDataSource
        if(instance == null) {
            SharedSteps.failMissingComponent(KscDataSource::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // The !! throws NullPointerException if failMissingComponent returned.
        return KscRepository(instance!!)
    }
}
