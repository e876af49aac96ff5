package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import app.dispatch.LogRequestBase
import statistics.StatisticsRequestDispatcher

/**
 * Builds a StatisticsRequestDispatcher from the registered LogRequestBase.
 */
object StatisticsRequestDispatcherProvider : (ComponentRegistry) -> StatisticsRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): StatisticsRequestDispatcher {
        val logRequestBase = componentRegistry.container.resolve(LogRequestBase::class.java) as? LogRequestBase
        // If a_2.f returns, the cast below throws when logRequestBase is null.
        if (logRequestBase == null) {
            a_2.f(LogRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return StatisticsRequestDispatcher(logRequestBase as LogRequestBase)
    }
}
