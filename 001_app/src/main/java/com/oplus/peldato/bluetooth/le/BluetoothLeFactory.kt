package com.oplus.peldato.bluetooth.le

import app.ble3.GattCharacteristic
import app.ble3.GattDescriptor
import app.ble3.GattServer
import app.ble3.GattServerListener
import app.ble3.GattService
import app.ble3.ScanResultWrapper
import java.util.UUID

/**
 * Builds Bluetooth LE objects.
 */
interface BluetoothLeFactory {

    /**
     * Build an [AdvertiseDataSpec] object
     * @param init Initialization function for the builder
     */
    fun buildAdvertiseData(init: AdvertiseDataSpec.AdvertiseDataBuilderBase.() -> Unit): AdvertiseDataSpec

    /**
     * Build an [AdvertiseSettingsSpec] object
     * @param init Initialization function for the builder
     */
    fun buildAdvertiseSettings(init: AdvertiseSettingsSpec.AdvertiseSettingsBuilderBase.() -> Unit): AdvertiseSettingsSpec

    /**
     * Creates a new [BluetoothGattCharacteristic] instance.
     *
     * @param uuid The UUID of the characteristic, represented as a [UUID] object.
     * @param properties The properties of the characteristic.
     * This must be a bitwise combination of [BluetoothGattCharacteristic] properties that define its behavior.
     * @param permissions The permissions of the characteristic.
     * This must be a bitwise combination of [BluetoothGattCharacteristic] permission flags.
     * @return The wrapped [BluetoothGattCharacteristic] instance.
     */
    fun buildBluetoothGattCharacteristic(uuid: UUID, properties: Int, permissions: Int): GattCharacteristic?

    /**
     * Creates a new [BluetoothGattDescriptor] instance.
     *
     * @param uuid The UUID of the descriptor, represented as a [UUID] object.
     * @param permissions The permissions of the descriptor.
     * This must be a bitwise combination of [BluetoothGattDescriptor] permission flags.
     * @return The wrapped [BluetoothGattDescriptor] instance.
     */
    fun buildBluetoothGattDescriptor(uuid: UUID, permissions: Int): GattDescriptor?

    /**
     * Creates a new [BluetoothGattService] instance.
     *
     * @param uuid The UUID of the service, represented as a [UUID] object.
     * @param type The type of the service.
     * This must be one of the predefined [BluetoothGattService] service type constants.
     * @return The wrapped [BluetoothGattService] instance.
     */
    fun buildBluetoothGattService(uuid: UUID, type: Int): GattService?

    /**
     * Builds and opens a GATT Server.
     *
     * This method creates an instance of [GattServer] using the provided
     * [GattServerListener]. If the BLuetooth GATT Server is successfully opened,
     * its wrapped instance is returned. Otherwise, it returns `null`.
     *
     * @param listener The listener for GATT events.
     *
     * @return [GattServer] instance or `null` if it fails
     */
    fun buildOpenGattServer(listener: GattServerListener): GattServer?

    /**
     * Build an [ScanFilterSpec] object
     * @param init Initialization function for the builder
     */
    fun buildScanFilter(init: ScanFilterSpec.ScanFilterBuilderBase.() -> Unit): ScanFilterSpec

    /**
     * Build an [ScanSettingsSpec] object
     * @param init Initialization function for the builder
     */
    fun buildScanSettings(init: ScanSettingsSpec.ScanSettingsBuilderBase.() -> Unit): ScanSettingsSpec

    /**
     * Wrap the object [ScanFilter]
     */
    fun wrapScanFilter(scanFilter: Any?): ScanFilterSpec

    /**
     * Wrap the object [ScanResult]
     */
    fun wrapScanResult(scanResult: Any?): ScanResultWrapper

}
