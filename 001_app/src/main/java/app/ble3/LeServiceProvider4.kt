/*
 * Each invoke fetches the BluetoothLeFactory from the container registry, returning it as Any or
 * throwing DefinitionException.
 */
package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider4 : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    companion object {
        /**
         * The single shared provider; callers invoke this instance, not the companion.
         */
        val instance = LeServiceProvider4()
    }
}
