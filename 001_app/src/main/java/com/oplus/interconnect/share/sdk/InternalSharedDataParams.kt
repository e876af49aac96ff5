package com.oplus.interconnect.share.sdk

import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.SharedData

/**
 * SDK Internal parameters：partner data¡¢client
 *
 * @param client inter connect client
 * @param data shared data
 * @param card card options
 * @param isReShare is re-share
 */
data class InternalSharedDataParams(
    val client: InternalShareAgentClient,
    val data: SharedData = SharedData(),
    val card: CardOptions = CardOptions(),
    var isReShare: Boolean = false
)
