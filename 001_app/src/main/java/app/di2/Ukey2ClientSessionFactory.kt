package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.ukey.HandshakeDelegate
import app.ukey.Ukey2Handler

class Ukey2ClientSessionFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // A value resolved under HandshakeDelegate but of another type is treated like no value
        // and goes to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(HandshakeDelegate::class.java) as? HandshakeDelegate
        dependency ?: SharedSteps.failMissingComponent(HandshakeDelegate::class.java, "can not get the instance: ", "[COMPONENT]")
        return Ukey2Handler(dependency)
    }

    companion object {
        val instance = Ukey2ClientSessionFactory()
    }
}
