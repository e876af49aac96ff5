/*
 * Converts text lines between TextLine and the protobuf LineItem, with the alignment and line type
 * carried as their values.
 */
package com.oplus.interconnect.share.sdk.data

import app.card.CardIcon
import app.card.LineItem

internal fun LineItem.toTextLine(): TextLine {
    val item = this
    return TextLine(
        lineType = item.lineType.toLineType(),
        content = item.content,
        icon = item.icon.toThumbnail(),
        alignment = item.alignment.toAlignment()
    )
}

/**
 * The match is exact and case-sensitive, so "Left" or any unknown text gives CENTER.
 */
internal fun String.toAlignment(): Alignment {
    return when (this) {
        "left" -> Alignment.LEFT
        "right" -> Alignment.RIGHT
        "center" -> Alignment.CENTER
        else -> Alignment.CENTER
    }
}

/**
 * A null content is written as an empty string, and a null icon as the default CardIcon.
 */
internal fun TextLine.toInternalTextLineParams(): LineItem {
    val line = this
    return LineItem.newBuilder()
        .setLineType(line.lineType.value)
        .setContent(line.content ?: "")
        .setIcon(line.icon?.let { it.toInternalThumbnailParams() } ?: CardIcon.getDefaultInstance())
        .setAlignment(line.alignment.value).build()
}
