/*
 * Resolves the registered BluetoothBuilder from the service container, typed as BluetoothBuilder
 * so callers need no cast, and throws DefinitionException when none is registered. Every call
 * repeats the lookup; only a surrounding lazy() caches the result.
 */
package bluetooth3

import di.definition.DefinitionException

class BluetoothBuilderResolverB : () -> BluetoothBuilder {
    override fun invoke(): BluetoothBuilder {
        val imp =
            app.di3.ServiceContainer.registry.resolver.resolve(BluetoothBuilder::class.java)
        return if (imp == null) {
            throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name);
        } else {
            imp
        }
    }

    /**
     * Callers hand the companion to lazy() directly; it resolves like instance.
     */
    companion object : () -> BluetoothBuilder {
        val instance = BluetoothBuilderResolverB()
        override fun invoke(): BluetoothBuilder = instance()
    }
}
