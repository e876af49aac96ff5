/*
 * Loads a P2pGroupToolFactory implementation by class name through the bundle's class loader and
 * asks it for a P2pGroupTool, so the result is null when no loader or factory is available.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import connection.connector.P2pGroupTool
import connection.connector.P2pGroupToolFactory

/**
 * Provides an instance of [P2pGroupTool] based on the given [scope].
 */
class P2pManagerProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> P2pGroupTool? {
    override fun invoke(registry: ComponentRegistry): P2pGroupTool? {
        // A null class loader skips loading altogether; the registry argument is never consulted.
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                P2pGroupToolFactory::class.java, it,
                "com.oplus.peldato.connector.p2p.impl.IP2pManagerFactoryImpl"
            )
        }
        // The safe call passes null through when loading produced no factory.
        return factory?.buildP2pGroupTool()
    }
}
