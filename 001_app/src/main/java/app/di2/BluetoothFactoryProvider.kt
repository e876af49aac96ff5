/*
 * Hands the registry a BluetoothBuilder that ClassInstantiator.loadInstance loads by class name
 * through host's class loader, returned as loaded with no build call.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import bluetooth3.BluetoothBuilder

class BluetoothFactoryProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // If host's class reports a null class loader, invoke returns null before loadInstance is
        // reached.
        return ClassInstantiator.loadInstance(
            BluetoothBuilder::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.bluetooth.BluetoothFactoryImpl"
        )
    }
}
