package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

/**
 * DeepLink request data format.
 */
@Keep
data class DLRequestData(
    var command: String = "",
    var userAction: Int = 0,
    var ecommercePlatform: String = "",
    var commandExchSupplier: String = "",
    var pid: String = "",
    var requestId: String = ""
)
