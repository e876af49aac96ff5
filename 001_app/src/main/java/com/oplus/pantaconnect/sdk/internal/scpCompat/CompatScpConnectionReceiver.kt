/*
 * Callback handed a received payload and the connection it came from.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

interface CompatScpConnectionReceiver {
    fun onPayloadReceive(remoteConnection: CompatScpRemoteConnection, payload: CompatScpReceivePayload)
}
