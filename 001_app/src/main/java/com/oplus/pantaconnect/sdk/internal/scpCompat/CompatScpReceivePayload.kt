/*
 * Holds one payload received over a connection, with its version, its SCP flag, its type and its
 * raw bytes. The data class's generated equality would compare the ByteArray by reference, so
 * equals and hashCode are written out by hand.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.connection.Payload

data class CompatScpReceivePayload(
    /** 数据版本 **/
    val version: Int = 0,
    /** 判断链接是否是SCP标准 **/
    val isScpPayload: Boolean = false,
    val type: Payload.Type,
    val data: ByteArray
) {

    /**
     * Two instances are equal only when all four fields match, with the bytes compared element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompatScpReceivePayload) return false

        if (version != other.version) return false
        if (isScpPayload != other.isScpPayload) return false
        if (type != other.type) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Combines the same four fields with factor 31 and hashes data by content, so equal payloads
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = version
        result = 31 * result + isScpPayload.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }
}
