/*
 * Two plain constants, PRIVATE and PUBLIC, with no fields or methods.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

internal enum class DiscoverableServiceUser {
    PRIVATE,
    PUBLIC
}
