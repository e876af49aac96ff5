package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.BatchBuilder
import app.dispatch.BatchRequestBase
import beacon2.BeaconRequestDispatcher

/** Builds the BeaconRequestDispatcher over the registered BatchRequestBase. */
class BeaconRequestDispatcherDefinition : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // BatchRequestBase is resolved with as?, so an absent or mistyped entry is reported via
        // SharedSteps.failMissingComponent along with its type.
        val dependency = registry.container.resolve(BatchRequestBase::class.java) as? BatchRequestBase
        dependency ?: SharedSteps.failMissingComponent(BatchRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        return BeaconRequestDispatcher(dependency)
    }

    companion object {
        val instance = BeaconRequestDispatcherDefinition()
    }
}

/**
 * 动态构建Beacon请求分发器实例的工厂
 *
 * 该工厂完成Beacon请求分发器实例的构建
 */

internal class BeaconRequestDispatcherFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // Yields null when the host has no class loader; otherwise the named implementation is
        // loaded through it and built.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<BatchBuilder>(BatchBuilder::class.java, it, "com.oplus.peldato.beacon.BeaconRequestDispatcherFactoryImpl")
        }?.build()
    }

}
