package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.ukey2.Ukey2Delegate
import app.ukey2.Ukey2Gateway

class Ukey2ServerSessionFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // as? makes a non-Ukey2Delegate registration behave like an absent one, and both are
        // reported via SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(Ukey2Delegate::class.java) as? Ukey2Delegate
        dependency ?: SharedSteps.failMissingComponent(Ukey2Delegate::class.java, "can not get the instance: ", "[COMPONENT]")
        return Ukey2Gateway(dependency)
    }

    companion object {
        val instance = Ukey2ServerSessionFactory()
    }
}
