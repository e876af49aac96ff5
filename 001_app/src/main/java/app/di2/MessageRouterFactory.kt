package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.dispatch.EventRequestBase
import nfc5.NfcRequestDispatcher

class MessageRouterFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // EventRequestBase must resolve from the container, and absent or wrongly typed values
        // both fall through to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(EventRequestBase::class.java) as? EventRequestBase
        dependency ?: SharedSteps.failMissingComponent(EventRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        return NfcRequestDispatcher(dependency)
    }

    companion object {
        val instance = MessageRouterFactory()
    }
}
