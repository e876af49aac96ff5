/*
 * Each invoke runs a fresh registry lookup for WifiFactory; a null result becomes a
 * DefinitionException instead of a null return.
 */
package app.wifi

import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException

object WifiBridgeResolverC : Function0<Any?> {
    override fun invoke(): Any =
        ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
}
