/*
 * Resolves the BluetoothLeFactory from the container registry on each invoke, throwing
 * DefinitionException when it is absent. The result is typed as Any.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider3 : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    companion object {
        /**
         * The shared provider; the companion itself cannot be invoked.
         */
        val instance = LeServiceProvider3()
    }
}
