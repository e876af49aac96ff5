package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import datasync.DataSyncListener
import datasync.ListenerProxy

class ListenerProxyFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // A DataSyncListener must resolve, and as? treats a value of any other type as absent and
        // calls SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(DataSyncListener::class.java) as? DataSyncListener
        dependency ?: SharedSteps.failMissingComponent(DataSyncListener::class.java, "can not get the instance: ", "[COMPONENT]")
        return ListenerProxy(dependency)
    }

    companion object {
        val instance = ListenerProxyFactory()
    }
}
