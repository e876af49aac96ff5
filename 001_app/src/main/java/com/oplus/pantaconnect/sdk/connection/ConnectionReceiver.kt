package com.oplus.pantaconnect.sdk.connection

/** Told what arrives on a remote connection and when it closes. */
interface ConnectionReceiver {
    fun onPayloadReceived(connection: RemoteConnection, payload: Payload)

    fun onPayloadRequest(connection: RemoteConnection, request: PayloadRequest)

    fun onPayloadTransferUpdate(connection: RemoteConnection, update: PayloadTransferUpdate)

    fun onConnectionClosed(connection: RemoteConnection, reasonCode: Int)
}
