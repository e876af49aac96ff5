package bluetooth3

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the same BluetoothBuilder from the registry on every call. It throws
 * DefinitionException when none is registered.
 */
internal class BluetoothAdapterFactoryLoader : () -> BluetoothBuilder {
    override fun invoke(): BluetoothBuilder {
        return ServiceContainer.context.registry.resolve(BluetoothBuilder::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name)
    }
    /**
     * Callers hand the loader to lazy() directly or under the names below; all resolve alike.
     */
    companion object : () -> BluetoothBuilder {
        val instance = BluetoothAdapterFactoryLoader()
        val lookup get() = instance
        val factory get() = instance
        val factoryResolver get() = instance
        override fun invoke(): BluetoothBuilder = instance()
    }
}
