package com.heytap.accessory.findmy.processor

/** The kind of find-my request that a result answers; it picks the error code of a failure. */
enum class RequestScope {
    DISCOVERY,
}
