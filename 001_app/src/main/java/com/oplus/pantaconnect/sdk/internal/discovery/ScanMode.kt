/*
 * Three scan modes trading power use against latency.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

internal enum class ScanMode {
    LOW_POWER,
    BALANCED,
    LOW_LATENCY
}
