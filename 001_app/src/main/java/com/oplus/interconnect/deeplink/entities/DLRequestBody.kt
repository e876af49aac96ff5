/*
 * A request envelope that pairs a data payload with a header, both defaulted.
 */
package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

@Keep
data class DLRequestBody(
    var data: DLRequestData = DLRequestData(),
    var header: DLRequestHead = DLRequestHead()
)
