/*
 * Holds the manufacturer and service data fields that buildAdvertiseData and buildResponseData
 * read.
 */
package com.oplus.peldato.bluetooth.rs_adapter

import androidx.annotation.Keep

@Keep
data class RSAdvertiseData(
    val manufacturerId: Int,
    val manufacturerSpecificData: ByteArray,
    val serviceDataUuid: String,
    val serviceData: ByteArray
) {
    /**
     * Compares the byte arrays by content, because the generated data class equality would compare
     * array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RSAdvertiseData

        if (manufacturerId != other.manufacturerId) return false
        if (!manufacturerSpecificData.contentEquals(other.manufacturerSpecificData)) return false
        if (serviceDataUuid != other.serviceDataUuid) return false
        if (!serviceData.contentEquals(other.serviceData)) return false

        return true
    }

    override fun hashCode(): Int {
        // Every instance returns the same value, which keeps hashCode consistent with the
        // content-based equals.
        return RSAdvertiseData::class.java.hashCode()
    }
}
