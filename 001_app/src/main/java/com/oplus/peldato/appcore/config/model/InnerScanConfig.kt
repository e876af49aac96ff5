/*
 * Holds one scan duration, in milliseconds, for each of three scan modes.
 */
package com.oplus.peldato.appcore.config.model

data class InnerScanConfig(
    val lowLatencyDurationMillis: Long,
    val balancedDurationMillis: Long,
    val lowPowerDurationMillis: Long
)
