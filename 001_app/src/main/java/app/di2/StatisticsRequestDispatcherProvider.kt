/*
 * Builds a StatisticsRequestDispatcher over the LogRequestBase from the container. Because the
 * lookup uses an as? cast, an entry of the wrong type is reported to
 * SharedSteps.failMissingComponent just like a missing one.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.dispatch.LogRequestBase
import statistics.StatisticsRequestDispatcher

object StatisticsRequestDispatcherProvider : (ComponentRegistry) -> StatisticsRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): StatisticsRequestDispatcher {
        val logRequestBase = componentRegistry.container.resolve(LogRequestBase::class.java) as? LogRequestBase
        if (logRequestBase == null) {
            SharedSteps.failMissingComponent(LogRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return StatisticsRequestDispatcher(logRequestBase)
    }
}
