package com.oplus.interconnect.share.sdk.data

/**
 * Unrecognized names fall back to THUMBNAIL_FULL_IMG, so this never throws.
 */
fun String.toThumbnailTemplate(): ThumbnailTemplate {
    return when (this) {
        "round_center_img" -> ThumbnailTemplate.THUMBNAIL_ROUND_CENTER_IMG
        "square_center_img" -> ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG
        "full_img" -> ThumbnailTemplate.THUMBNAIL_FULL_IMG
        else -> ThumbnailTemplate.THUMBNAIL_FULL_IMG
    }
}
