package app.wifi

import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException

/**
 * Resolves the registered WifiFactory on every call; throws DefinitionException when none is
 * registered. The companion is the same lookup as a function, for lazy(...).
 */
class WifiBridgeResolverH {
    fun resolve(): WifiFactory =
        ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)

    companion object : () -> WifiFactory {
        override fun invoke(): WifiFactory = WifiBridgeResolverH().resolve()

        @JvmField
        val INSTANCE: () -> WifiFactory = this
    }
}
