package com.oplus.pantaconnect.sdk.connection

/** A payload that the remote side offers: its id, kind, size and (for a file) its name. */
data class PayloadRequest(
    val id: Int,
    val type: Payload.Type,
    val totalLength: Long,
    val fileName: String,
)
