package com.oplus.peldato.bluetooth

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.annotation.Keep
import app.di3.ServiceContainer
import bluetooth3.A2dpProfileWrapper
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothAdapterWrapper
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothConnectionCallback
import bluetooth3.BluetoothConstants
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.DescriptorConstants
import bluetooth3.RSInvokeBluetoothAdapter
import bluetooth3.RsInvokeBluetoothAdapter
import di.definition.DefinitionException

/**
 * Implementation of [BluetoothBuilder] for creating Bluetooth-related objects.
 *
 * This class provides methods to create instances of [BluetoothAdapterApi], [BluetoothDevice2],
 * [A2dpProfileWrapper], and [BluetoothConstants].
 */
@Keep
class BluetoothFactoryImpl : BluetoothBuilder {

    /**
     * Resolved on first use, so constructing this factory never fails. The first
     * buildBluetoothAdapter call throws DefinitionException if no Context is registered.
     */
    private val contextLazy: Lazy<Context> = lazy {
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    private val context: Context get() = contextLazy.value

    /**
     * Wraps a [BluetoothA2dp] profile proxy.
     *
     * @param device The A2DP profile proxy to wrap.
     * @return An instance of [BluetoothConnectionCallback], or null if the object is not a [BluetoothA2dp].
     */
    override fun buildBluetoothA2dp(device: Any): BluetoothConnectionCallback? {
        // Any other type returns null instead of throwing.
        if (device !is BluetoothA2dp)
            return null

        return A2dpProfileWrapper(device)
    }

    /**
     * Returns an instance of [BluetoothAdapterApi].
     *
     * @return An instance of [BluetoothAdapterApi].
     */
    override fun buildBluetoothAdapter(): BluetoothAdapterApi =
        BluetoothAdapterWrapper(context, BluetoothAdapter.getDefaultAdapter())

    /**
     * Returns an instance of [BluetoothConstants].
     *
     * @return An instance of [BluetoothConstants].
     */
    override fun buildBluetoothConstants(): BluetoothConstants = DescriptorConstants()

    /**
     * Returns an instance of [BluetoothDevice2]
     *
     * @param device The Bluetooth device to wrap.
     * @return An instance of [BluetoothDevice2]; an object that is not a BluetoothDevice throws
     * ClassCastException.
     */
    override fun buildDevice(device: Any): BluetoothDevice2 {
        return BluetoothDeviceWrapper(device as BluetoothDevice)
    }

    /**
     * Returns an instance of [RSInvokeBluetoothAdapter].
     */
    override fun buildRSInvokeBluetoothAdapter(): RSInvokeBluetoothAdapter =
        RsInvokeBluetoothAdapter()

}
