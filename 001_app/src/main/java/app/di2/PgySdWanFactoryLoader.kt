/*
 * Loads the SD-WAN network factory by name through the host bundle's class loader and, only when
 * that works, builds the network from a Context taken from the registry. It returns null when the
 * class loader is null or no factory instance is obtained.
 */
package app.di2

import android.content.Context
import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import com.oplus.peldato.pgy.base.IPgySdWanNetworkFactory
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException

/**
 * Loads the SD-WAN network factory implementation by reflection and builds the network, if present.
 */
class PgySdWanFactoryLoader(val host: ComponentBundle) : (ComponentRegistry) -> IPgySdWanNetwork? {

    override operator fun invoke(input: ComponentRegistry): IPgySdWanNetwork? {
        val classLoader = host.javaClass.classLoader
        var network: IPgySdWanNetwork? = null
        // getClassLoader returns null for classes on the bootstrap loader, and in that case
        // loading is skipped entirely.
        val factory = if(classLoader == null) null else ClassInstantiator.loadInstance(IPgySdWanNetworkFactory::class.java, classLoader, "com.oplus.peldato.pgy.PgySdWanFactoryImpl")
        if(factory != null) {
            // The Context lookup only happens once a factory exists, so a missing Context throws
            // DefinitionException only in that case.
            val context = input.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            network = factory.build(context as Context)
        }
        // This stays null whenever no factory was obtained.
        return network
    }
}
