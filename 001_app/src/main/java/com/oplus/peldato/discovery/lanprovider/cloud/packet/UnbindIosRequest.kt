/*
 * Bundles userId, scanDeviceKey and connectOafId into one request object; all three are required
 * and non-null.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class UnbindIosRequest(
    val userId: String,
    val scanDeviceKey: String,
    val connectOafId: String
)
