/*
 * Adapts the platform BLE scan filter to the ScanFilterSpec interface. matches hands a wrapped
 * scan result to the wrapped ScanFilter, and the nested builder passes each criterion to one
 * platform ScanFilter.Builder. Every setter changes that shared builder and returns itself, so
 * criteria from chained calls add up, and a later call for the same field replaces the earlier
 * value.
 */
package com.oplus.peldato.bluetooth.le

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import app.ble3.ScanResultWrapper2
import app.ble3.ScanResultWrapper

class BleScanFilter(val platformFilter: ScanFilter) : ScanFilterSpec {

    override fun matches(scanResult: ScanResultWrapper?): Boolean {
        // Only ScanResultWrapper2 carries a platform ScanResult, so any other wrapper type reports
        // no match rather than throwing.
        return (scanResult as? ScanResultWrapper2)?.let {
            platformFilter.matches(it.scanResult)
        } ?: false
    }

    class BleScanFilterBuilder : ScanFilterSpec.ScanFilterBuilderBase() {

        /**
         * Holds every criterion set so far. The platform builder checks input as soon as it is
         * set, so for example setDeviceAddress rejects a malformed address with
         * IllegalArgumentException.
         */
        val builder = ScanFilter.Builder()

        override fun setDeviceName(deviceName: String): BleScanFilterBuilder {
            builder.setDeviceName(deviceName)
            return this
        }

        override fun setDeviceAddress(deviceAddress: String): BleScanFilterBuilder {
            builder.setDeviceAddress(deviceAddress)
            return this
        }

        override fun setServiceUuid(serviceUuid: ParcelUuid): BleScanFilterBuilder {
            builder.setServiceUuid(serviceUuid)
            return this
        }

        override fun setServiceUuidWithMask(
            serviceUuid: ParcelUuid,
            uuidMask: ParcelUuid
        ): BleScanFilterBuilder {
            builder.setServiceUuid(serviceUuid, uuidMask)
            return this
        }

        override fun setServiceData(
            serviceDataUuid: ParcelUuid,
            serviceData: ByteArray
        ): BleScanFilterBuilder {
            builder.setServiceData(serviceDataUuid, serviceData)
            return this
        }

        override fun setServiceDataWithMask(
            serviceDataUuid: ParcelUuid,
            serviceData: ByteArray,
            serviceDataMask: ByteArray
        ): BleScanFilterBuilder {
            // The platform builder requires the mask to be the same length as the data and throws
            // IllegalArgumentException otherwise; the manufacturer data mask below has the same
            // rule.
            builder.setServiceData(serviceDataUuid, serviceData, serviceDataMask)
            return this
        }

        override fun setManufacturerData(
            manufacturerId: Int,
            manufacturerData: ByteArray
        ): BleScanFilterBuilder {
            builder.setManufacturerData(manufacturerId, manufacturerData)
            return this
        }

        override fun setManufacturerDataWithMask(
            manufacturerId: Int,
            manufacturerData: ByteArray,
            manufacturerDataMask: ByteArray
        ): BleScanFilterBuilder {
            builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask)
            return this
        }

        // Calls ScanFilter.Builder.setDeviceAddress(String, int, byte[]) through reflection
        override fun setAdvertisingData(addressType: Int, deviceAddress: String, irk: ByteArray): BleScanFilterBuilder {
            // getMethod throws NoSuchMethodException when the running platform has no such public
            // overload. invoke unboxes addressType for the int parameter, and any exception thrown
            // by the target arrives wrapped in InvocationTargetException.
            val setDeviceAddressMethod = ScanFilter.Builder::class.java.getMethod("setDeviceAddress",
                String::class.java, Integer.TYPE, ByteArray::class.java)
            setDeviceAddressMethod.invoke(builder, deviceAddress, addressType, irk)
            return this
        }
    }
}
