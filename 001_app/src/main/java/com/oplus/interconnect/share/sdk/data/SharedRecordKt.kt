package com.oplus.interconnect.share.sdk.data

import app.device5.ContentItem

/**
 * uri is not set here, so it keeps its default empty string.
 */
fun ContentItem.toSharedRecord(): SharedRecord {
    val o = this
    return SharedRecord(
        type = o.type.toMimeType(),
        content = o.content,
        extraData = o.extraData.toByteArray()
    )
}
