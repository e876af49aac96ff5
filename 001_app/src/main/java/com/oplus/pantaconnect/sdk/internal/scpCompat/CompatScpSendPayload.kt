/*
 * Describes one outgoing payload: its type, its bytes and whether it is a handshake. Like the
 * receive payload, it overrides equals and hashCode so that data is compared and hashed by
 * content, not by array reference.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.connection.Payload

data class CompatScpSendPayload(
    val type: Payload.Type,
    val data: ByteArray,
    val isHandShake: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompatScpSendPayload) return false

        if (type != other.type) return false
        if (!data.contentEquals(other.data)) return false
        if (isHandShake != other.isHandShake) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + isHandShake.hashCode()
        return result
    }
}
