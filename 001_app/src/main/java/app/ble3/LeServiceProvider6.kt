/*
 * Fetches the BluetoothLeFactory from the container registry on every invoke, returning it typed
 * as Any or throwing DefinitionException.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider6 : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    companion object {
        /**
         * The shared provider; only this instance is callable, not the companion.
         */
        val instance = LeServiceProvider6()
    }
}
