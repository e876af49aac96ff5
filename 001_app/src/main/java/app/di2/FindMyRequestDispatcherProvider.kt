/*
 * Builds a FindMyRequestDispatcher from the registry's ErrorRequestBase, passed positionally as
 * the constructor's only argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.dispatch.ErrorRequestBase
import findmy2.FindMyRequestDispatcher

object FindMyRequestDispatcherProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(ErrorRequestBase::class.java)
        // Null or a non-ErrorRequestBase value goes to SharedSteps.failMissingComponent.
        val errorRequest: ErrorRequestBase = if (resolved !is ErrorRequestBase) {
            SharedSteps.failMissingComponent(ErrorRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val dispatcher = FindMyRequestDispatcher(
            errorRequest
        )

        // Each call creates a new dispatcher. Nothing is cached in the object, so repeated lookups
        // depend on how the container stores results.
        return dispatcher
    }
}
