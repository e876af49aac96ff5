/*
 * Resolves the registered BluetoothBuilder from the service container but types it as Any, so
 * callers must cast the result; it throws DefinitionException when none is registered.
 */
package bluetooth3

import di.definition.DefinitionException

class BluetoothBuilderResolverI : () -> Any {
    override fun invoke(): Any {
        val imp =
            app.di3.ServiceContainer.registry.resolver.resolve(BluetoothBuilder::class.java)
        return if (imp == null) {
            throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name);
        } else {
            imp
        }
    }

    companion object {
        val instance = BluetoothBuilderResolverI()
    }
}
