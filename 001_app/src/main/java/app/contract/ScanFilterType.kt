/*
 * Describes the kinds of scan filter as a sealed set of nine data holders, from name, address and
 * UUID matches to service and manufacturer data with optional masks. Equality and hashing are
 * written by hand so that byte arrays compare by content, letting equal filters dedupe in sets or
 * match as map keys.
 */
package app.contract

import java.util.Objects

sealed class ScanFilterType {

    class DeviceNameFilter(val name: String): ScanFilterType()

    class ServiceUuidFilter(val uuid: String, val mask: String): ScanFilterType()

    class ServiceDataFilter(val uuid: String, val data: ByteArray): ScanFilterType()

    class ServiceDataMaskFilter(val uuid: String, val data: ByteArray, val mask: ByteArray): ScanFilterType()

    class ManufacturerFilter(val manufacturerId: Int, val data: ByteArray): ScanFilterType()

    class ManufacturerMaskFilter(val manufacturerId: Int, val data: ByteArray, val mask: ByteArray): ScanFilterType()

    class LocalNameFilter(val name: String): ScanFilterType()

    class ManufacturerDataFilter(val deviceName: String, val manufacturerId: Int, val manufacturerData: ByteArray): ScanFilterType()

    class AddressFilter(val address: String): ScanFilterType()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        /**
         * Differing subclasses are rejected here, so each branch below only meets its own kind.
         */
        if (javaClass != other?.javaClass) return false

        /**
         * Smart casts let each branch read both sides' fields; arrays go through contentEquals and
         * strings through ==. A new subclass needs a branch here too, since without one its
         * distinct instances fall through to false and never compare equal.
         */
        when {
            (this is DeviceNameFilter) &&
                (other is DeviceNameFilter) -> return name == other.name

            (this is ServiceUuidFilter) &&
                (other is ServiceUuidFilter) -> return uuid == other.uuid && mask == other.mask

            (this is ServiceDataFilter) &&
                (other is ServiceDataFilter) -> return uuid == other.uuid && data.contentEquals(other.data)

            (this is ServiceDataMaskFilter) &&
                (other is ServiceDataMaskFilter) -> return uuid == other.uuid &&
                data.contentEquals(other.data) &&
                mask.contentEquals(other.mask)

            (this is ManufacturerFilter) &&
                (other is ManufacturerFilter) -> return manufacturerId == other.manufacturerId &&
                data.contentEquals(other.data)

            (this is ManufacturerMaskFilter) &&
                (other is ManufacturerMaskFilter) -> return manufacturerId == other.manufacturerId &&
                data.contentEquals(other.data) &&
                mask.contentEquals(other.mask)

            (this is LocalNameFilter) &&
                (other is LocalNameFilter) -> return name == other.name

            (this is ManufacturerDataFilter) &&
                (other is ManufacturerDataFilter) -> return deviceName == other.deviceName &&
                manufacturerId == other.manufacturerId &&
                manufacturerData.contentEquals(other.manufacturerData)

            (this is AddressFilter) &&
                (other is AddressFilter) -> return address == other.address

        }
        return false
    }

    /**
     * The when is exhaustive over the sealed subclasses, so adding one fails to compile until a
     * branch is written. Arrays enter via contentHashCode, matching the contentEquals used in
     * equals, so equal filters hash alike.
     */
    override fun hashCode(): Int =
        when(this) {
            is DeviceNameFilter -> Objects.hash(name)
            is ServiceUuidFilter -> Objects.hash(uuid, mask)
            is ServiceDataFilter -> Objects.hash(uuid, data.contentHashCode())
            is ServiceDataMaskFilter -> Objects.hash(uuid, data.contentHashCode(), mask.contentHashCode())
            is ManufacturerFilter -> Objects.hash(manufacturerId, data.contentHashCode())
            is ManufacturerMaskFilter -> Objects.hash(manufacturerId, data.contentHashCode(), mask.contentHashCode())
            is LocalNameFilter -> Objects.hash(name)
            is ManufacturerDataFilter -> Objects.hash(deviceName, manufacturerId, manufacturerData.contentHashCode())
            is AddressFilter -> Objects.hash(address)
        }
}
