/*
 * Hands the registry a BluetoothLeFactory loaded by class name through host's class loader,
 * returned as it is rather than built.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory

class BluetoothLeProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // A null class loader on host's class makes invoke return null with no load attempted.
        return ClassInstantiator.loadInstance(
            BluetoothLeFactory::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.bluetooth.le.BluetoothLeFactoryImpl"
        )
    }
}
