package bluetooth3

import di.definition.DefinitionException

/**
 * Resolves the registered BluetoothBuilder. If none is registered, it throws DefinitionException
 * instead of returning null.
 */
class BluetoothBuilderResolverB : () -> Any {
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
        val instance = BluetoothBuilderResolverB()
    }
}
