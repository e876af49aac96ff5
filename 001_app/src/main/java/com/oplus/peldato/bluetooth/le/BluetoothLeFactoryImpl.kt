package com.oplus.peldato.bluetooth.le

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import androidx.annotation.Keep
import app.ble3.GattCharacteristic
import app.ble3.GattCharacteristicWrapper
import app.ble3.GattDescriptor
import app.ble3.GattDescriptorWrapper
import app.ble3.GattServer
import app.ble3.GattServerCallbackAdapter
import app.ble3.GattServerListener
import app.ble3.GattServerWrapper
import app.ble3.GattService
import app.ble3.GattServiceWrapper
import app.ble3.ScanRecord2
import app.ble3.ScanResultWrapper
import app.ble3.ScanResultWrapper2
import app.bluetooth.log.logBluetoothError
import app.di3.ServiceContainer
import app.proto.PantaUtils
import di.definition.DefinitionException
import java.util.UUID

/**
 * Factory implementation for building Bluetooth LE (Low Energy) related objects.
 *
 * This class provides methods to create and configure Bluetooth LE components such as GATT characteristics,
 * descriptors, services, and scan records, ensuring that the returned objects are properly initialized.
 */
@Keep
class BluetoothLeFactoryImpl : BluetoothLeFactory {

    companion object {
        private const val TAG = "BluetoothLeFactoryImpl"
    }

    /**
     * Build an [AdvertiseData] object
     * @param init Initialization function for the builder
     */
    override fun buildAdvertiseData(
        init: AdvertiseDataSpec.AdvertiseDataBuilderBase.() -> Unit
    ): AdvertiseDataSpec {
        // The init block runs against this one builder before build(), so the platform builder's
        // checks fail here with IllegalArgumentException. After the call, the returned data cannot
        // be changed.
        val builder = AdvertiseDataWrapper.AdvertiseDataBuilder()
        builder.init()
        return AdvertiseDataWrapper(builder.builder.build())
    }

    /**
     * Build an [AdvertiseSettings] object
     * @param init Initialization function for the builder
     */
    override fun buildAdvertiseSettings(
        init: AdvertiseSettingsSpec.AdvertiseSettingsBuilderBase.() -> Unit
    ): AdvertiseSettingsSpec {
        // Same pattern as buildAdvertiseData: settings are fixed at build(), and invalid values
        // throw from the platform builder.
        val builder = AdvertiseSettingsWrapper.AdvertiseSettingsBuilder()
        builder.init()
        return AdvertiseSettingsWrapper(builder.builder.build())
    }

    /**
     * Factory method to build a [BluetoothGattCharacteristic] object wrapper.
     *
     * If the input characteristic is an instance of [BluetoothGattCharacteristic], it wraps it in a
     * [GattCharacteristicWrapper] object. If not, it returns `null`.
     *
     * @param characteristic The input GATT characteristic.
     *
     * @return A [GattCharacteristic] object containing the given GATT characteristic, or `null` if the
     * input is not a [BluetoothGattCharacteristic].
     */
    fun buildBluetoothGattCharacteristic(characteristic: Any?): GattCharacteristic? {
        // Untyped overload for callers that hold platform objects as Any. Null or another type
        // returns null.
        val gattCharacteristic = characteristic as? BluetoothGattCharacteristic ?: return null
        return GattCharacteristicWrapper(gattCharacteristic)
    }

    /**
     * Creates a [BluetoothGattCharacteristic] and wraps it in a [GattCharacteristicWrapper].
     */
    override fun buildBluetoothGattCharacteristic(uuid: UUID, properties: Int, permissions: Int): GattCharacteristic {
        // No checks are done here. Validity of properties and permissions is left to the platform
        // constructor.
        return GattCharacteristicWrapper(
            BluetoothGattCharacteristic(uuid, properties, permissions)
        )
    }

    /**
     * Factory method to build a [BluetoothGattDescriptor] object wrapper.
     *
     * If the input descriptor is an instance of [BluetoothGattDescriptor], it wraps it in a
     * [GattDescriptorWrapper] object. If not, it returns `null`.
     *
     * @param descriptor The input GATT descriptor.
     *
     * @return A [GattDescriptor] object containing the given GATT descriptor, or `null` if the
     * input is not a [BluetoothGattDescriptor].
     */
    fun buildBluetoothGattDescriptor(descriptor: Any?): GattDescriptor? {
        // Null or another type returns null.
        val gattDescriptor = descriptor as? BluetoothGattDescriptor ?: return null
        return GattDescriptorWrapper(gattDescriptor)
    }

    /**
     * Creates a [BluetoothGattDescriptor] and wraps it in a [GattDescriptorWrapper].
     */
    override fun buildBluetoothGattDescriptor(uuid: UUID, permissions: Int): GattDescriptor {
        return GattDescriptorWrapper(
            BluetoothGattDescriptor(uuid, permissions)
        )
    }

    /**
     * Factory method to build a [BluetoothGattServer] object wrapper.
     *
     * If the input server is an instance of [BluetoothGattServer], it wraps it in a
     * [GattServerWrapper] object. If not, it returns `null`.
     *
     * @param server The input GATT server.
     *
     * @return A [GattServer] object containing the given GATT server, or `null` if the
     * input is not a [BluetoothGattServer].
     */
    fun buildBluetoothGattServer(server: Any?): GattServer? {
        // Null or another type returns null.
        val gattServer = server as? BluetoothGattServer ?: return null
        return GattServerWrapper(gattServer)
    }

    /**
     * Factory method to build a [BluetoothGattService] object wrapper.
     *
     * If the input service is an instance of [BluetoothGattService], it wraps it in a
     * [GattServiceWrapper] object. If not, it returns `null`.
     *
     * @param service The input GATT service.
     *
     * @return A [GattService] object containing the given GATT service, or `null` if the
     * input is not a [BluetoothGattService].
     */
    fun buildBluetoothGattService(service: Any?): GattService? {
        // Null or another type returns null.
        val gattService = service as? BluetoothGattService ?: return null
        return GattServiceWrapper(gattService)
    }

    /**
     * Creates a [BluetoothGattService] and wraps it in a [GattServiceWrapper].
     */
    override fun buildBluetoothGattService(uuid: UUID, type: Int): GattService {
        return GattServiceWrapper(
            BluetoothGattService(uuid, type)
        )
    }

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
    override fun buildOpenGattServer(listener: GattServerListener): GattServer? {
        // Resolved per call. Reading it at the next step happens outside the try, so a
        // DefinitionException, or a failed cast of the system service, reaches the caller.
        val context: Context by lazy {
            ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // A null from openGattServer and any exception both end as null. Only the exception
        // message is logged.
        return try {
            bluetoothManager
                .openGattServer(context, GattServerCallbackAdapter(listener))
                ?.let(::GattServerWrapper)
        } catch (e: Exception) {
            logBluetoothError(TAG, "Exception while opening GATT Server: ${e.message}")
            null
        }
    }

    /**
     * Build an [ScanFilter] object
     * @param init Initialization function for the builder
     */
    override fun buildScanFilter(
        init: ScanFilterSpec.ScanFilterBuilderBase.() -> Unit
    ): ScanFilterSpec {
        // The init block fills this builder, and build() runs once afterwards. Invalid filter
        // values throw from the platform builder.
        val builder = BleScanFilter.BleScanFilterBuilder()
        builder.init()
        return BleScanFilter(
            builder.builder.build()
        )
    }

    /**
     * Build an [ScanSettings] object
     * @param init Initialization function for the builder
     */
    override fun buildScanSettings(
        init: ScanSettingsSpec.ScanSettingsBuilderBase.() -> Unit
    ): ScanSettingsSpec {
        // Same pattern as buildScanFilter, for scan settings.
        val builder = BleScanSettings.BleScanSettingsBuilder()
        builder.init()
        return BleScanSettings(
            builder.builder.build()
        )
    }

    /**
     * Factory method to build a [ScanRecord2] object.
     *
     * If the input is an instance of [ScanRecord], it returns a new [PantaUtils] object.
     *
     * If not, it returns `null`.
     *
     * @param scanRecord The input scan record.
     *
     * @return A [ScanRecord2] object, or `null` if the input is not a [ScanRecord].
     */
    fun buildScanRecord(scanRecord: Any?): ScanRecord2? {
        // A non-ScanRecord input, including null, returns null.
        scanRecord as? ScanRecord ?: return null
        return PantaUtils(0)
    }

    /**
     * Factory method to build a [ScanSettingsSpec] object.
     *
     * If the input scan settings is an instance of [ScanSettings], it wraps it in a [BleScanSettings] object.
     *
     * If not, it returns `null`.
     *
     * @param scanSettings The input scan settings.
     *
     * @return A [BleScanSettings] object containing the given scan settings, or `null` if the input is not a [ScanSettings].
     */
    fun buildScanSettings(scanSettings: Any?): ScanSettingsSpec? {
        // Null or another type returns null.
        val bleScanSettings = scanSettings as? ScanSettings ?: return null
        return BleScanSettings(bleScanSettings)
    }

    /**
     * Wrap the object [ScanFilter]
     */
    override fun wrapScanFilter(scanFilter: Any?): ScanFilterSpec {
        // Unlike the untyped build overloads, this cast is not checked: null or a non-ScanFilter
        // argument throws instead of returning null.
        scanFilter as ScanFilter
        return BleScanFilter(
            platformFilter = scanFilter
        )
    }

    /**
     * Wrap the object [ScanResult]
     */
    override fun wrapScanResult(scanResult: Any?): ScanResultWrapper {
        // Null or a non-ScanResult argument throws here rather than returning null.
        scanResult as ScanResult
        return ScanResultWrapper2(scanResult)
    }

}
