package com.oplus.interconnect.share.sdk.data

/**
 * line info params.
 * @param lineType line type
 * @param content line content text
 * @param icon icon for the line
 * @param alignment the line alignment.
 */
data class TextLine(
    val lineType: LineType,
    val content: String? = "",
    val icon: Thumbnail? = Thumbnail(),
    val alignment: Alignment,
)
