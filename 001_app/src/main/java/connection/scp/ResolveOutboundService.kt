/*
 * Returns the MultiScreenSwitch registered in the root service registry. A missing registration
 * raises a DefinitionException that names the class instead of yielding null.
 */
package connection.scp

import app.di3.ServiceContainer
import multiscreen.MultiScreenSwitch
import di.definition.DefinitionException

internal object ResolveOutboundService : () -> MultiScreenSwitch {
    override fun invoke(): MultiScreenSwitch =
        ServiceContainer.root.registry.resolve(MultiScreenSwitch::class.java)
            ?: throw DefinitionException("can not resolve class: " + MultiScreenSwitch::class.java.name)
}
