/*
 * Immutable value grouping four integer settings, one per scan mode.
 */
package com.heytap.accessory.discovery.scan.scanner

data class InnerScanConfig (
    val lowLatencyMillise: Int,
    val balancedMillise: Int,
    val lowPowerMillise: Int,
    val superLowPowerMillise: Int,
)
