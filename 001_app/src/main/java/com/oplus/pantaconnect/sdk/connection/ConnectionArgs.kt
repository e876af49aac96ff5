package com.oplus.pantaconnect.sdk.connection

/** Extra text that goes with a connection request, of the given type. */
data class ConnectionArgs(
    val argsType: ConnectionArgsType,
    val argsMessage: String,
)
