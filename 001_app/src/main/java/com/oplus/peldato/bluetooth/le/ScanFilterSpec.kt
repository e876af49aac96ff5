package com.oplus.peldato.bluetooth.le

import android.os.ParcelUuid
import androidx.annotation.RequiresApi
import app.ble3.ScanResultWrapper

/**
 * Wraps a platform ScanFilter built by buildScanFilter, or one passed to wrapScanFilter.
 */
interface ScanFilterSpec {
    /**
     * Check if the scan filter matches a `scanResult`.
     *
     * @param scanResult Scan result which is used to perform matching.
     * @return If the scan filter matches the given `scanResult`.
     */
    fun matches(scanResult: ScanResultWrapper?): Boolean

    /**
     * Receiver of the init block in buildScanFilter, and every setter returns BleScanFilterBuilder
     * for chaining. Data and mask arrays must be the same length. For example, data {0x01, 0x02}
     * with mask {0xFF, 0x00} compares only the first byte, because mask bits set to 1 must match
     * and bits set to 0 are ignored.
     */
    abstract class ScanFilterBuilderBase {
        /**
         * Set filter on raw advertising data.
         *
         * @param typeFlags The advertising data type.
         * @param name The advertising name to match.
         * @param advertisingData The advertising raw bytes to match
         * @return the builder itself
         */
        @RequiresApi(33) //Android_T
        abstract fun setAdvertisingData(typeFlags: Int, name: String, advertisingData: ByteArray): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on device name
         *
         * @param deviceName The device Name to match
         * @return the builder itself.
         */
        abstract fun setDeviceName(deviceName: String): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on device address
         *
         * @param deviceAddress The device Bluetooth address to match
         * @return the builder itself.
         * @throws IllegalArgumentException If the `deviceAddress` is invalid.
         */
        abstract fun setDeviceAddress(deviceAddress: String): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on manufacturer data. A negative manufacturerId is considered as
         * invalid.
         *
         * @param manufacturerId Manufacturer id. required and validated against negative
         * integers.
         * @param manufacturerData Manufacturer data. Can be empty
         * @return the builder itself
         * @throws IllegalArgumentException If the `manufacturerId` is invalid.
         */
        abstract fun setManufacturerData(manufacturerId: Int, manufacturerData: ByteArray): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on partial manufacturer data. The `manufacturerData` is matched
         * only if the first `manufacturerDataMask` bits of the actual manufacturer data
         * equal that of the `manufacturerData`'s.
         *
         * @param manufacturerId Manufacturer Id. required and validated against negative
         * integers.
         * @param manufacturerData Manufacturer data. required and can't be empty.
         * @param manufacturerDataMask Manufacturer data mask. required and can't be empty
         *
         * @return the builder itself
         * @throws IllegalArgumentException If the size is not the same for `manufacturerData` and
         * `manufacturerDataMask` or `manufactureId` is invalid.
         */
        abstract fun setManufacturerDataWithMask(manufacturerId: Int, manufacturerData: ByteArray, manufacturerDataMask: ByteArray): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on service data.
         *
         * @param serviceDataUuid Service data uuid; use [setServiceDataWithMask] to match with a mask.
         * @param serviceData Service data
         * @return the builder itself
         */
        abstract fun setServiceData(serviceDataUuid: ParcelUuid, serviceData: ByteArray): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on partial service data. The `serviceData` is matched only if
         * the fist `serviceDataMask` bits of the actual service data equal that of the
         * `serviceData`'s.
         *
         * @param serviceDataUuid Service data uuid. required and can't be empty.
         * @param serviceData Service data. required and can't be empty.
         * @param serviceDataMask Service data mask. required and can't be empty.
         * @return the builder itself
         * @throws IllegalArgumentException If the size is not the same for `serviceData` and
         * `serviceDataMask`.
         */
        abstract fun setServiceDataWithMask(serviceDataUuid: ParcelUuid, serviceData: ByteArray, serviceDataMask: ByteArray): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on service uuid. Use [setServiceUuidWithMask] when a uuid mask is required.
         *
         * @param serviceUuid Service uuid.
         * @return Returns the builder set with the service uuid
         */
        abstract fun setServiceUuid(serviceUuid: ParcelUuid): BleScanFilter.BleScanFilterBuilder

        /**
         * Set filter on service uuid with partial mask.
         *
         * @param serviceUuid Service uuid
         * @param uuidMask Service uuid mask
         * @return Returns the builder set with the service uuid and uuid mask
         */
        abstract fun setServiceUuidWithMask(serviceUuid: ParcelUuid, uuidMask: ParcelUuid): BleScanFilter.BleScanFilterBuilder

    }
}
