/*
 * Names the three thumbnail layouts and maps their string values back to the enum.
 */
package com.oplus.interconnect.share.sdk.data

/**
 * Thumbnail template types.
 * @param value thumbnail template internal type value.
 */
enum class ThumbnailTemplate(val value: String) {
    THUMBNAIL_FULL_IMG("full_img"),
    THUMBNAIL_ROUND_CENTER_IMG("round_center_img"),
    THUMBNAIL_SQUARE_CENTER_IMG("square_center_img"),
}

/**
 * The match is exact and case-sensitive; any other string falls back to THUMBNAIL_FULL_IMG.
 */
fun String.toThumbnailTemplate(): ThumbnailTemplate {
    return when (this) {
        "round_center_img" -> ThumbnailTemplate.THUMBNAIL_ROUND_CENTER_IMG
        "square_center_img" -> ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG
        "full_img" -> ThumbnailTemplate.THUMBNAIL_FULL_IMG
        else -> ThumbnailTemplate.THUMBNAIL_FULL_IMG
    }
}
