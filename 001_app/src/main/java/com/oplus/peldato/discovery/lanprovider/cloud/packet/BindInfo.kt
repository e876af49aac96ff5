/*
 * Holds one bound device's name and two ids, each empty by default, and @Keep stops code shrinking
 * from renaming or removing the class.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class BindInfo(
    val deviceName: String = "",
    val oafDeviceId: String = "",
    val bindRegisterId: String = "",
)
