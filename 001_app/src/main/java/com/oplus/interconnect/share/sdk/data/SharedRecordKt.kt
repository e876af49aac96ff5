/*
 * Builds a SharedRecord from a ContentItem; its uri is not set here, so it keeps the default.
 */
package com.oplus.interconnect.share.sdk.data

import app.device5.ContentItem

fun ContentItem.toSharedRecord(): SharedRecord {
    val item = this
    return SharedRecord(
        type = item.type.toMimeType(),
        content = item.content,
        extraData = item.extraData.toByteArray()
    )
}
