package com.oplus.interconnect.share.sdk.data

/**
 * card middle thumbnail list params.
 * @param thumbnailList thumbnail icon list info
 */
class ThumbnailContent(
    val thumbnailList: List<Thumbnail> = emptyList()
)
