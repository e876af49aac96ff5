package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider1 : () -> Any {

    /**
     * Resolves BluetoothLeFactory on every call; throws DefinitionException rather than returning
     * null when nothing is registered.
     */
    override fun invoke(): Any {
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    companion object {
        val instance = LeServiceProvider1()
    }
}
