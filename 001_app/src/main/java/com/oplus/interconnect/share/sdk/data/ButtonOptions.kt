package com.oplus.interconnect.share.sdk.data

/**
 * Card button options
 * @param buttonExtras button extras
 */
data class ButtonOptions(
    val buttonExtras: Map<String, String> = mapOf()
)
