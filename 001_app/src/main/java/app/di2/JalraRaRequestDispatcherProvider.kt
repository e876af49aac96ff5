package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import app.dispatch.ResponseRequestBase
import jalrara.JalraRaRequestDispatcher

/**
 * Builds a JalraRaRequestDispatcher from the registered ResponseRequestBase.
 */
object JalraRaRequestDispatcherProvider : (ComponentRegistry) -> JalraRaRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): JalraRaRequestDispatcher {
        val t0 = componentRegistry.container.resolve(ResponseRequestBase::class.java) as? ResponseRequestBase
        // If a_2.f returns, the cast below throws when t0 is null.
        if (t0 == null) {
            a_2.f(ResponseRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return JalraRaRequestDispatcher(t0 as ResponseRequestBase)
    }
}
