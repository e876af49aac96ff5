/*
 * Resolves LanRusConfigReader from the ServiceContainer registry on each invocation, or throws
 * DefinitionException with the class name; as LanConnectManager's lazy initializer it runs only
 * once, on the first access to configService.
 */
package lan2

import app.di3.ServiceContainer
import peldato.config.LanRusConfigReader
import di.definition.DefinitionException

internal object ConfigServiceLocator : () -> LanRusConfigReader {
    override fun invoke(): LanRusConfigReader {
        val instance = ServiceContainer.getInstance()
        val resolved: LanRusConfigReader? = instance.container.registry.resolve(LanRusConfigReader::class.java)
        if (resolved != null) {
            return resolved
        } else {
            throw DefinitionException(
                "can not resolve class: " 
                + LanRusConfigReader::class.java.getName()
            )
        }
    }

}
