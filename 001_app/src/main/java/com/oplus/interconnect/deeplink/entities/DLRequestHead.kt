/*
 * Holds header fields for a deep-link request: the three id fields default to empty strings, while
 * package, version and SDK fields have preset defaults.
 */
package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

@Keep
data class DLRequestHead(
    var duId: String = "",
    var ouId: String = "",
    var imei: String = "",
    var pkgName: String = "com.heytap.accessory",
    var versionCode: Int = 1001000,
    var versionName: String = "16.5.0",
    var sdkVersion: String = "34",
    var sdkVersionCode: Int = 1001000
)
