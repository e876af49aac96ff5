/*
 * Each invocation resolves ConfigBuilder from the ServiceContainer registry and throws
 * DefinitionException naming the class when nothing resolves.
 */
package discovery5

import app.config.builder.ConfigBuilder
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ServiceLookup : () -> ConfigBuilder {
    override fun invoke(): ConfigBuilder {
        return ServiceContainer.registry.lookup.resolve(ConfigBuilder::class.java)
            ?: throw DefinitionException("can not resolve class: ${ConfigBuilder::class.java.name}")
    }
}
