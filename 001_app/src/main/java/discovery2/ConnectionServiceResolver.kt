/*
 * Supplies a ConnectionCoordinatorProxy on demand by asking the shared ServiceContainer registry's
 * resolver, and exposes one shared resolver as instance.
 */
package discovery2

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

class ConnectionServiceResolver : Function0<ConnectionCoordinatorProxy> {

    override fun invoke(): ConnectionCoordinatorProxy {
        val resolved = ServiceContainer.registry.resolver.resolve(
            ConnectionCoordinatorProxy::class.java
        )
        if (resolved != null) {
            return resolved
        }
        // A null lookup means nothing is registered for the type, so a DefinitionException naming
        // the class is thrown instead of returning null.
        throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

    companion object {
        val instance: discovery2.ConnectionServiceResolver = discovery2.ConnectionServiceResolver()
    }
}
