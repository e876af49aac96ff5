package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import qrinfo.QRInfoDiscovery
import app.di3.ComponentRegistry
import discovery.usecase.CallbackForwarder

object CallbackForwarderProvider : (ComponentRegistry) -> CallbackForwarder {

    override operator fun invoke(registry: ComponentRegistry): CallbackForwarder {
        val obj = registry.container.resolve(QRInfoDiscovery::class.java)
        // A QRInfoDiscovery lookup that yields nothing or another type becomes null here and
        // never reaches the forwarder.
        val instance = obj as? QRInfoDiscovery
        if(instance == null) {
            SharedSteps.failMissingComponent(QRInfoDiscovery::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return CallbackForwarder(instance!!)
    }
}
