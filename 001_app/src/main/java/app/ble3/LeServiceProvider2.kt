/*
 * Looks up the BluetoothLeFactory in the service container's registry every time it is invoked,
 * and throws DefinitionException if the registry has none.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider2 : () -> BluetoothLeFactory {

    override fun invoke(): BluetoothLeFactory {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    /**
     * Callers hand the companion to lazy() directly; it resolves like instance.
     */
    companion object : () -> BluetoothLeFactory {
        /**
         * Shared provider that the companion delegates to. Nothing is cached here, so every call
         * goes to the registry.
         */
        val instance = LeServiceProvider2()
        override fun invoke(): BluetoothLeFactory = instance()
    }
}
