/*
 * Converts a thumbnail list between ThumbnailContent and the protobuf ThumbnailList, one element
 * at a time through the single-thumbnail converters in ThumbnailKt.
 */
package com.oplus.interconnect.share.sdk.data

import app.card.ThumbnailList

internal fun ThumbnailList.toThumbnailContent(): ThumbnailContent {
    val list = this
    return ThumbnailContent(
        thumbnailList = list.thumbnailListList.map { it.toThumbnail() }
    )
}

// ==================== ThumbnailContent ====================

internal fun ThumbnailContent.toInternalThumbnailParams(): ThumbnailList {
    return ThumbnailList.newBuilder()
        .addAllThumbnailList(thumbnailList.map { it.toInternalThumbnailParams() }).build()
}
