package app.ble3

import app.di3.ServiceContainer
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException

class LeServiceProvider2 : () -> Any {

    override fun invoke(): Any {
        // Looks up BluetoothLeFactory on each invoke and throws DefinitionException when the
        // registry has none.
        return ServiceContainer.scope.registry.resolve(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }

    companion object {
        val instance = LeServiceProvider2()
    }
}
