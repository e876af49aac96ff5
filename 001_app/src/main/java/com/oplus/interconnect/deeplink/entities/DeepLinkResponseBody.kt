/*
 * Response body where every field has a default: ret 0, empty strings, and a nested ResponseData
 * holding an empty Product.
 */
package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

@Keep
data class DeepLinkResponseBody(var ret: Int = 0,
                                var msg: String = "",
                                var data: ResponseData = ResponseData(),
                                var platformConfigs: String = "")
