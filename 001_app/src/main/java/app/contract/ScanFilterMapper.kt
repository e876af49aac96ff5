/*
 * Converts between the app's ScanFilterType subtypes and platform BLE scan filters in both
 * directions. toBleScanFilter picks one builder call per subtype, and toFilterSet reads a
 * ScanFilter's populated fields back into subtypes. Several pairings are crosswise:
 * DeviceNameFilter carries a service UUID, LocalNameFilter a device address and AddressFilter a
 * device name. Both directions use the same pairings, so the converter stays consistent.
 */
package app.contract

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import android.util.ArraySet
import app.ble3.BleServiceResolver
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal
import app.hex.bytesToHex
import app.hex.isEmpty
import app.log5.DiscLog.logDebug
import app.codec.lazyInit as createLazy
import com.oplus.peldato.bluetooth.le.ScanFilterSpec

/**
 * Extension shorthand that delegates to ScanFilterMapper.toBleScanFilter.
 */
internal fun ScanFilterType.toBleScanFilter(): ScanFilterSpec = ScanFilterMapper.toBleScanFilter(this)

/**
 * Converts a [ScanFilterType] to a [ScanFilterSpec] and a [ScanFilter] back to a set of [ScanFilterType]
 */
internal object ScanFilterMapper {

    private const val TAG = "ScanFilterType"

    // Branches on the runtime subtype. Each branch gets the resolver through
    // createLazy(BleServiceResolver).value and configures exactly one field group in the builder
    // lambda.
    fun toBleScanFilter(filterType: ScanFilterType): ScanFilterSpec = filterType.run {
        if (this is ScanFilterType.DeviceNameFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                // name must be a UUID string in 8-4-4-4-12 hex form; otherwise
                // ParcelUuid.fromString throws IllegalArgumentException.
                setServiceUuid(ParcelUuid.fromString(name))
            }
        } else if (this is ScanFilterType.ServiceUuidFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                // Both uuid and mask are parsed as UUIDs, and the mask's set bits choose which
                // UUID bits must match.
                setServiceUuidWithMask(ParcelUuid.fromString(uuid), ParcelUuid.fromString(mask))
            }
        } else if (this is ScanFilterType.ServiceDataFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                setServiceData(ParcelUuid.fromString(uuid), data)
            }
        } else if (this is ScanFilterType.ServiceDataMaskFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                setServiceDataWithMask(ParcelUuid.fromString(uuid), data, mask)
            }
        } else if (this is ScanFilterType.ManufacturerFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                setManufacturerData(manufacturerId, data)
            }
        } else if (this is ScanFilterType.ManufacturerMaskFilter) {
            createLazy(BleServiceResolver).value.buildScanFilter {
                setManufacturerDataWithMask(manufacturerId, data, mask)
            }
        } else if (this is ScanFilterType.LocalNameFilter) {
            // LocalNameFilter carries a device address (its callers pass MAC addresses).
            createLazy(BleServiceResolver).value.buildScanFilter {
                setDeviceAddress(name)
            }
        } else {
            // The IRK-based and name-based cases sit in a nested branch that logs before building.
            if (this is ScanFilterType.ManufacturerDataFilter) {
                logDebug(TAG, "toIScanFilter: setDeviceAddress irk: ${manufacturerData.bytesToHex()}")
                createLazy(BleServiceResolver).value.buildScanFilter {
                    setAdvertisingData(manufacturerId, deviceName, manufacturerData)
                }
            } else if (this is ScanFilterType.AddressFilter) {
                logDebug(TAG, "toIScanFilter: setDeviceName $address")
                createLazy(BleServiceResolver).value.buildScanFilter {
                    // The address field is set as the device name, the reverse of toFilterSet
                    // wrapping deviceName in AddressFilter.
                    setDeviceName(address)
                }
            } else {
                // Any subtype not handled above ends here with NoWhenBranchMatchedException,
                // imported under the name IllegalStateSignal.
                throw IllegalStateSignal()
            }
        }
    }

    // Adds at most one entry per field group (service UUID, service data, manufacturer data, IRK
    // or address, device name), so a filter yields up to five entries; null fields add nothing.
    fun toFilterSet(filter: ScanFilter): ArraySet<ScanFilterType> {
        val set = ArraySet<ScanFilterType>()

        filter.serviceUuid?.let {
            // With a mask the UUID becomes a ServiceUuidFilter; without one it becomes a
            // DeviceNameFilter, matching toBleScanFilter.
            if (filter.serviceUuidMask != null) {
                set.add(ScanFilterType.ServiceUuidFilter(
                    it.toString(),
                    filter.serviceUuidMask.toString()
                ))
            } else {
                set.add(ScanFilterType.DeviceNameFilter(it.toString()))
            }
        }

        val serviceDataUuid: ParcelUuid? = filter.serviceDataUuid
        val serviceData = filter.serviceData
        // Service data is mapped only when both the UUID and the data are present.
        if (serviceDataUuid != null && serviceData != null)
            if (filter.serviceDataMask != null) {
                set.add(
                    ScanFilterType.ServiceDataMaskFilter(
                        serviceDataUuid.toString(), serviceData, filter.serviceDataMask ?: byteArrayOf()
                    )
                )
            } else {
                set.add(ScanFilterType.ServiceDataFilter(serviceDataUuid.toString(), serviceData))
            }

        // manufacturerId is read unconditionally but is used only when manufacturer data is
        // present.
        val manufacturerId = filter.manufacturerId
        val manufacturerData = filter.manufacturerData
        if (manufacturerData != null)
            if (filter.manufacturerDataMask != null) {
                set.add(ScanFilterType.ManufacturerMaskFilter(manufacturerId, manufacturerData, filter.manufacturerDataMask ?: byteArrayOf()))
            } else {
                set.add(ScanFilterType.ManufacturerFilter(manufacturerId, manufacturerData))
            }

        // getIrk and getAddressType are invoked by reflection, so a missing method makes getMethod
        // throw NoSuchMethodException out of this call.
        val irk = ScanFilter::class.java.getMethod("getIrk").invoke(filter) as? ByteArray
        if (!irk.isEmpty()) {
            // Only a 16-byte IRK plus a non-null address yields a ManufacturerDataFilter. A
            // non-empty IRK of any other length adds nothing, and the address is then not mapped
            // to LocalNameFilter either.
            if (irk!!.size == 16) {
                val addressType = ScanFilter::class.java.getMethod("getAddressType").invoke(filter) as Int
                filter.deviceAddress?.let { set.add(ScanFilterType.ManufacturerDataFilter(it, addressType, irk)) }
            }
        } else {
            // When the IRK counts as empty, a plain device address becomes a LocalNameFilter.
            filter.deviceAddress?.let { set.add(ScanFilterType.LocalNameFilter(it)) }
        }

        // A device name becomes an AddressFilter, mirroring the crosswise pairing in
        // toBleScanFilter.
        filter.deviceName?.let { set.add(ScanFilterType.AddressFilter(it)) }

        return set
    }
}
