/*
 * Holds one scan device hash key string, empty by default.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class IOSKeyHashData(
    val scanDeviceHashKey: String = ""
)
