/*
 * Resolves the BluetoothBuilder from the service registry on each invoke and throws
 * DefinitionException when none is registered; callers cast the result.
 */
package bluetooth3

import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class BluetoothFactoryLoader : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.context.registry.resolve(BluetoothBuilder::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name)
    }
    companion object {
        val instance = BluetoothFactoryLoader()
    }
}
