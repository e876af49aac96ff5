/*
 * Bridges Bluetooth GATT connection events to native code. A lazily built singleton resolves the
 * app Context from the service container, derives the BluetoothManager and adapter from it, and
 * holds GATT server and client handles. Both callback objects log each connection state change and
 * pass status and new state to the native invokeStateCallbackBT. That call gets no marker of which
 * role reported the change.
 */
package com.oplus.peldato.cpkit

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothManager
import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer
import log2.AppCoreLog

class BluetoothImpl {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first reads share one BluetoothImpl; callers go through
         * instance.value.
         */
        val instance: Lazy<BluetoothImpl> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BluetoothImpl() }
        @JvmStatic
        external fun invokeStateCallbackBT(status: Int, stateCallback: Int)
    }

    // Resolved from the service container; fails if no Context is registered
    val contextLazy = lazy {
        ServiceContainer.instance.scope.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Reading this forces contextLazy first, so a missing Context surfaces here as a
     * DefinitionException; the non-null cast throws if the system returns no Bluetooth service.
     */
    val bluetoothManagerLazy = lazy {
        contextLazy.value.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    /**
     * The first read builds the manager and resolves the Context, in that order.
     */
    val bluetoothAdapter = lazy {
        bluetoothManagerLazy.value.adapter
    }
    /**
     * Nothing in this class assigns these, so they stay null until a caller sets them.
     */
    var gattServer: BluetoothGattServer? = null
    var gatt: BluetoothGatt? = null

    val gattServerCallback = object : BluetoothGattServerCallback() {
        override fun onConnectionStateChange(
            device: BluetoothDevice,
            status: Int,
            newState: Int
        ) {
            AppCoreLog.d(
                "BluetoothImpl",
                "setupBTConnection Server onConnectionStateChange status=$status newState=$newState"
            )
            invokeStateCallbackBT(status, newState)
        }
    }

    val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            AppCoreLog.d(
                "BluetoothImpl",
                "setupBTConnection Client onConnectionStateChange status=$status newState=$newState"
            )
            invokeStateCallbackBT(status, newState)
        }
    }
}
