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
        val t0 = componentRegistry.container.resolve(LogRequestBase::class.java) as? LogRequestBase
        // If a_2.f returns, the cast below throws when t0 is null.
        if (t0 == null) {
            a_2.f(LogRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return StatisticsRequestDispatcher(t0 as LogRequestBase)
    }
}
