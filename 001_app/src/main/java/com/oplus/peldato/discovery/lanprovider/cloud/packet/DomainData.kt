/*
 * Groups an environment, a server region and two domain strings, all empty by default.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class DomainData(
    val env: String = "",
    val serverRegion: String = "",
    val serverDomain: String = "",
    val accountRegisterDomain: String = ""
)
