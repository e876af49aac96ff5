/*
 * Holds the service UUID, service data and manufacturer data criteria of a scan filter as plain
 * values, with equality and hashing defined over array contents.
 */
package com.oplus.peldato.bluetooth.rs_adapter

import androidx.annotation.Keep

@Keep
data class RSScanFilter(
    val serviceUuid: String,
    val uuidMask: String,
    val serviceDataUuid: String,
    val serviceData: ByteArray,
    val serviceDataMask: ByteArray,
    val manufacturerId: Int,
    val manufacturerData: ByteArray,
    val manufacturerDataMask: ByteArray
) {
    /**
     * Array fields are compared with contentEquals, so two filters holding separately allocated
     * but identical bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RSScanFilter

        if (manufacturerId != other.manufacturerId) return false
        if (serviceUuid != other.serviceUuid) return false
        if (uuidMask != other.uuidMask) return false
        if (serviceDataUuid != other.serviceDataUuid) return false
        if (!serviceData.contentEquals(other.serviceData)) return false
        if (!serviceDataMask.contentEquals(other.serviceDataMask)) return false
        if (!manufacturerData.contentEquals(other.manufacturerData)) return false
        if (!manufacturerDataMask.contentEquals(other.manufacturerDataMask)) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from manufacturerId and folds in each further field as 31 * result + hash, using
        // contentHashCode for arrays so that filters equal under equals hash alike; Int overflow
        // simply wraps.
        var result = manufacturerId
        result = 31 * result + serviceUuid.hashCode()
        result = 31 * result + uuidMask.hashCode()
        result = 31 * result + serviceDataUuid.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        result = 31 * result + serviceDataMask.contentHashCode()
        result = 31 * result + manufacturerData.contentHashCode()
        result = 31 * result + manufacturerDataMask.contentHashCode()
        return result
    }
}
