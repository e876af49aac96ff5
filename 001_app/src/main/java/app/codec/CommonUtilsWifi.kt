package app.codec

import app.di3.ServiceContainer
import app.wifip2p.WifiP2pManagerBridge
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiManagerApi
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import di.definition.DefinitionException

/** The Wi-Fi manager of the registered WifiFactory; throws when none is registered or it has none. */
fun CommonUtils.createWifiManager(): WifiManagerApi =
    (ServiceContainer.container.registry.resolve(WifiFactory::class.java) as? WifiFactory
        ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name))
        .createManager() ?: throw IllegalStateException("no wifi manager")

/** The Wi-Fi P2P manager of the registered WifiP2pFactory; throws when none is registered or it has none. */
fun CommonUtils.createP2pManager(): WifiP2pManagerBridge =
    (ServiceContainer.container.registry.resolve(WifiP2pFactory::class.java) as? WifiP2pFactory
        ?: throw DefinitionException("can not resolve class: " + WifiP2pFactory::class.java.name))
        .buildManager() ?: throw IllegalStateException("no wifi p2p manager")
