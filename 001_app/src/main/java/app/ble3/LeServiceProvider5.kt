/*
 * Each invoke resolves the BluetoothLeFactory through the service container's registry, and throws
 * DefinitionException when the factory is not registered.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider5 : () -> BluetoothLeFactory {

    override fun invoke(): BluetoothLeFactory {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    /**
     * Callers hand the companion to lazy() directly; it resolves like instance.
     */
    companion object : () -> BluetoothLeFactory {
        /**
         * One shared provider behind the companion. Each call reaches the registry again, because
         * no result is kept.
         */
        val instance = LeServiceProvider5()
        override fun invoke(): BluetoothLeFactory = instance()
    }
}
