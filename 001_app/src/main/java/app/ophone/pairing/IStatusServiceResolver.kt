/*
 * Looks up ExtensionDiscovery in ServiceContainer on every call, turning a null lookup into a
 * DefinitionException that names the missing class.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

internal object IStatusServiceResolver : () -> ExtensionDiscovery {

    override fun invoke(): ExtensionDiscovery = ServiceContainer
        .resolver
        .resolve(ExtensionDiscovery::class.java)
        ?: throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")

}
