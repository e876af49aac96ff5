package com.oplus.peldato.bluetooth.le

import android.os.ParcelUuid

/**
 * Builder methods return the concrete AdvertiseDataBuilder type, so any implementation of the base
 * must return that wrapper's builder.
 */
interface AdvertiseDataSpec {
    /**
     * Receiver of the init block in buildAdvertiseData. Its calls fill one platform builder, which
     * is built after the block returns.
     */
    abstract class AdvertiseDataBuilderBase {
        /**
         * Set manufacturer specific data. Please refer to the Bluetooth Assigned Numbers document for
         * a list of Manufacturer Identifiers.
         *
         * @param manufacturerId Manufacturer ID assignment.
         * @param manufacturerSpecificData Manufacturer specific data which is the first element of a
         * tuple. Can be empty for manufacturer id assignment.
         * @throws IllegalArgumentException If the `manufacturerId` is invalid, or manufacturer specific data
         * is null.
         */
        abstract fun addManufacturerData(
            manufacturerId: Int, manufacturerSpecificData: ByteArray
        ): AdvertiseDataWrapper.AdvertiseDataBuilder

        /**
         * Add service data to advertisement.
         *
         * @param serviceDataUuid a 16 bit or 128 bit UUID.
         * @param serviceData Service data. Can be empty if only the service Uuid should be advertised.
         * @throws IllegalArgumentException If `serviceDataUuid` is null.
         */
        abstract fun addServiceData(
            serviceDataUuid: ParcelUuid, serviceData: ByteArray
        ): AdvertiseDataWrapper.AdvertiseDataBuilder

        /** Exclude the device name from the advertise packet.  */
        abstract fun excludeDeviceName(): AdvertiseDataWrapper.AdvertiseDataBuilder
    }
}
