/*
 * Converts button extras in both directions between the internal ButtonInfo message and the SDK
 * ButtonOptions; an empty map gives no extras.
 */
package com.oplus.interconnect.share.sdk.data

import app.card.ButtonInfo

/**
 * Internal -> SDK [ButtonInfo]
 */
fun ButtonInfo.toButtonOption(): ButtonOptions {
    return ButtonOptions(buttonExtrasMap)
}

/**
 * SDK -> Internal [ButtonInfo]
 */
fun ButtonOptions.toInternalButtonParams(): ButtonInfo {
    return ButtonInfo.newBuilder()
        .putAllButtonExtras(buttonExtras)
        .build()
}
