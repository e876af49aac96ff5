package com.oplus.pantaconnect.sdk.connection

/** What the extra text of a connection request is: an authentication message. */
enum class ConnectionArgsType {
    AUTH_MESSAGE,
}
