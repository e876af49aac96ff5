/*
 * Maps one thumbnail to and from the protobuf CardIcon: the image bytes, uri and template string.
 */
package com.oplus.interconnect.share.sdk.data

import app.card.CardIcon
import com.google.protobuf.ByteString

/**
 * A null byteArray or uri is written as empty, and a null template is written as full_img.
 */
internal fun Thumbnail.toInternalThumbnailParams(): CardIcon {
    val thumbnail = this
    return CardIcon.newBuilder()
        .setBytesIcon(
            ByteString.copyFrom(
                thumbnail.byteArray ?: ByteArray(0)
            )
        )
        .setUriIcon(thumbnail.uri ?: "")
        .setTemplate(
            thumbnail.template?.value ?: ThumbnailTemplate.THUMBNAIL_FULL_IMG.value
        ).build()
}

/**
 * The template string goes through toThumbnailTemplate, so an unknown value becomes
 * THUMBNAIL_FULL_IMG.
 */
internal fun CardIcon.toThumbnail(): Thumbnail {
    val icon = this
    return Thumbnail(
        byteArray = icon.bytesIcon.toByteArray() ?: ByteArray(0),
        uri = icon.uriIcon ?: "",
        template = icon.template.toThumbnailTemplate()
    )
}
