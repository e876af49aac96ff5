/*
 * Performs an uncached WifiFactory lookup per invoke; when the registry has none, a
 * DefinitionException is thrown rather than returning null.
 */
package app.wifi

import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException

object WifiBridgeResolverF : Function0<Any?> {
    override fun invoke(): Any =
        ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
}
