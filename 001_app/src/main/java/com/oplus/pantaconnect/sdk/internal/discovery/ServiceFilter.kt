package com.oplus.pantaconnect.sdk.internal.discovery

/**
 * Discovery filter that selects whether a match must share the same service.
 */
internal enum class ServiceFilter {

    /** need same service. */
    SAME_SERVICE,

    /** any service, no need same service. */
    ANY_SERVICE
}
