/*
 * Receives payloads of a raw connection as plain byte arrays.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

interface RawConnectionReceiver {
    fun onPayloadReceive(payload: ByteArray)
}
