package app.wifip2p

import app.di3.ServiceContainer
import di.definition.DefinitionException
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory

object P2pInfoFactoryLookup : () -> WifiP2pFactory {
    /**
     * Throws DefinitionException naming the class when the container has no WifiP2pFactory
     * binding.
     */
    override fun invoke(): WifiP2pFactory {
        return ServiceContainer.registry.resolver.resolve(WifiP2pFactory::class.java) ?: throw DefinitionException("can not resolve class: ${WifiP2pFactory::class.java.name}")
    }
}
