/*
 * Carries one LAN datagram with its source address, port and interface type, plus whether it
 * arrived by unicast. Equals and hashCode compare the buffer by content.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
data class FusionLanPacket(
    val buf: ByteArray,
    val address: String,
    val port: Int,
    val netInterfaceType: NetInterfaceType,
    val isUnicastPacket: Boolean = false
) {
    // Compares the buffer by content instead of by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FusionLanPacket

        if (port != other.port) return false
        if (isUnicastPacket != other.isUnicastPacket) return false
        if (!buf.contentEquals(other.buf)) return false
        if (address != other.address) return false
        return netInterfaceType == other.netInterfaceType
    }

    /**
     * Hashes the same fields that equals compares, with the buffer by content, so packets with
     * equal bytes share a hash.
     */
    override fun hashCode(): Int {
        var result = port
        result = 31 * result + isUnicastPacket.hashCode()
        result = 31 * result + buf.contentHashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + netInterfaceType.hashCode()
        return result
    }

    /**
     * Only address and port are printed; the buffer, interface type and unicast flag are left out.
     */
    override fun toString(): String {
        return "FusionLanPacket(address='$address port=$port,)"
    }
}
