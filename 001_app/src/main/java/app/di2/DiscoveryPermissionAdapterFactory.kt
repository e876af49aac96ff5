package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import net.welmetro.Delegate
import net.welmetro.DelegateHolder

class DiscoveryPermissionAdapterFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // Null and non-Delegate results are folded together by as? and reported through SharedSteps.failMissingComponent with
        // the Delegate type.
        val dependency = registry.container.resolve(Delegate::class.java) as? Delegate
        dependency ?: SharedSteps.failMissingComponent(Delegate::class.java, "can not get the instance: ", "[COMPONENT]")
        return DelegateHolder(dependency)
    }

    companion object {
        val instance = DiscoveryPermissionAdapterFactory()
    }
}
