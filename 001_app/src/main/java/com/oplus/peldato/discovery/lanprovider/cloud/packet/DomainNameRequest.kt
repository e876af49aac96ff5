/*
 * Wraps one account register location string, which is empty when not given.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class DomainNameRequest(
    val accountRegisterLocation: String = ""
)
