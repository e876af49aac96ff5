/*
 * Wraps a platform AdvertiseData and provides a builder whose methods forward to
 * AdvertiseData.Builder and return that same builder for chaining. The factory runs an init block
 * on this builder and then builds the wrapper from builder.builder.
 */
package com.oplus.peldato.bluetooth.le

import android.bluetooth.le.AdvertiseData
import android.os.ParcelUuid

class AdvertiseDataWrapper(val advertiseData: AdvertiseData): AdvertiseDataSpec {

    class AdvertiseDataBuilder: AdvertiseDataSpec.AdvertiseDataBuilderBase() {

        val builder = AdvertiseData.Builder()

        override fun addManufacturerData(manufacturerId: Int, data: ByteArray): AdvertiseDataBuilder {
            // The platform builder throws IllegalArgumentException when manufacturerId is
            // negative.
            builder.addManufacturerData(manufacturerId, data)
            return this
        }

        override fun addServiceData(
            serviceDataUuid: ParcelUuid,
            data: ByteArray
        ): AdvertiseDataBuilder {
            builder.addServiceData(serviceDataUuid, data)
            return this
        }

        override fun excludeDeviceName(): AdvertiseDataBuilder {
            builder.setIncludeDeviceName(false)
            return this
        }
    }

}
