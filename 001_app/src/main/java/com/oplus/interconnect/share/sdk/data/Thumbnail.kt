package com.oplus.interconnect.share.sdk.data

/**
 * A card image, as bytes or as a uri, with the template that lays it out. The protobuf form
 * (toInternalThumbnailParams) sends null fields as empty values and a null template as
 * THUMBNAIL_FULL_IMG.
 */
data class Thumbnail(
    val byteArray: ByteArray? = null,
    val uri: String? = null,
    val template: ThumbnailTemplate? = null,
) {
    /** The bytes under the name the card builders read; no bytes read as empty. */
    val data: ByteArray get() = byteArray ?: ByteArray(0)
}
