/*
 * Holds a list of BindInfo entries, and the list has no default value.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class IOSQueryIosBindHistoryData(
    val bindList: List<BindInfo>
)
