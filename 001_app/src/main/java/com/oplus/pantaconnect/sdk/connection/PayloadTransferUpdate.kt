package com.oplus.pantaconnect.sdk.connection

/** How far the transfer of a payload went, and how it ended. */
data class PayloadTransferUpdate(
    val id: Int,
    val type: Payload.Type,
    val transferredLength: Long,
    val totalLength: Long,
    val errorCode: Int,
    val status: Status,
) {
    enum class Status { SUCCESS, FAILURE, CANCELED, IN_PROGRESS }
}
