/*
 * Looks up the BluetoothLeFactory in the shared service container's registry each time it is
 * invoked, and throws DefinitionException naming the class when none is registered.
 */
package app.ble3

import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlin.jvm.internal.Lambda

public object BleAdapterResolver : Lambda<BluetoothLeFactory>(0), Function0<BluetoothLeFactory> {

    public override operator fun invoke(): BluetoothLeFactory {
        return ServiceContainer.instance.context.registry.find(BluetoothLeFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + BluetoothLeFactory::class.java.name)
    }
}
