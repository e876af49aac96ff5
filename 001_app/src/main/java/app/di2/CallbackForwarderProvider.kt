package app.di2

import androidx.datastore.preferences.protobuf.a_2
import callback.CallbackDelegate
import app.di3.ComponentRegistry
import discovery.usecase.CallbackForwarder

object CallbackForwarderProvider : (ComponentRegistry) -> CallbackForwarder {

    override operator fun invoke(registry: ComponentRegistry): CallbackForwarder {
        val obj = registry.container.resolve(CallbackDelegate::class.java)
        // A CallbackDelegate lookup that yields nothing or another type becomes null here and
        // never reaches the forwarder.
        val instance = obj as? CallbackDelegate
        if(instance == null) {
            a_2.f(CallbackDelegate::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return CallbackForwarder(instance!!)
    }
}
