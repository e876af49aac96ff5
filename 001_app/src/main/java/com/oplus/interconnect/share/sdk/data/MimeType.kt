/*
 * Lists shared data mime types with their string values, which String.toMimeType matches exactly
 * to parse them back.
 */
package com.oplus.interconnect.share.sdk.data

/**
 * Mime type of shared data
 *
 */
enum class MimeType(val value:String) {
    APP_LINK("link/*"), TEXT("text/plain"), FILE("file/*"),
    IMAGE("image/*"), VIDEO("video/*"), EXCHANGE_INFO("exchange_info/*"),
    PARAMETERS("parameters/*"), AUDIO("audio/*"),  CAST("cast"),
    RELAY("relay"), UNKNOWN(""),IMAGE_AND_VIDEO("image_and_video")
}
