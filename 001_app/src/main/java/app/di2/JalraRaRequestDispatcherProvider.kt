/*
 * Looks up ResponseRequestBase in the container and passes it to the dispatcher's constructor,
 * reporting its absence to SharedSteps.failMissingComponent.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.dispatch.ResponseRequestBase
import jalrara.JalraRaRequestDispatcher

/**
 * Builds a JalraRaRequestDispatcher from the registered ResponseRequestBase.
 */
object JalraRaRequestDispatcherProvider : (ComponentRegistry) -> JalraRaRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): JalraRaRequestDispatcher {
        // The as? cast turns an entry of another type into null, so it takes the same failure path
        // as a missing one.
        val responseRequestBase = componentRegistry.container.resolve(ResponseRequestBase::class.java) as? ResponseRequestBase
        if (responseRequestBase == null) {
            SharedSteps.failMissingComponent(ResponseRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return JalraRaRequestDispatcher(responseRequestBase)
    }
}
