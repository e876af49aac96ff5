package com.oplus.pantaconnect.sdk

/** The part of the service that an SDK request goes to. */
enum class RequestScope {
    CONNECTION,
    DISCOVERY,
    DEVICE_MANAGER
}
