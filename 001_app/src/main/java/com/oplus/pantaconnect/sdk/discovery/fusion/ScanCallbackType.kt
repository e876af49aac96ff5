/*
 * Declares three constants in order: ALL_MATCHES, FIRST_MATCH, MATCH_LOST.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

enum class ScanCallbackType {
    ALL_MATCHES,

    FIRST_MATCH,

    MATCH_LOST,
}
