/*
 * Resolves the BluetoothLeFactory from the service container's registry on each invoke, and throws
 * DefinitionException when none is registered.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider1 : () -> BluetoothLeFactory {

    override fun invoke(): BluetoothLeFactory {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    /**
     * Callers hand the companion to lazy() directly; it resolves like instance.
     */
    companion object : () -> BluetoothLeFactory {
        /**
         * A single shared provider. Calling it or the companion resolves again, with no caching of
         * its own.
         */
        val instance = LeServiceProvider1()
        override fun invoke(): BluetoothLeFactory = instance()
    }
}
