/*
 * Converts card content between the internal CardContentParams message and the SDK CardContent by
 * mapping each text line with its own converter.
 */
package com.oplus.interconnect.share.sdk.data

import app.card.CardContentParams

fun CardContentParams.toCardContent(): CardContent {
    return CardContent(
        textLines = textLineList.map { it.toTextLine() }
    )
}

fun CardContent.toInternalCardContentParams(): CardContentParams {
    return CardContentParams.newBuilder()
        .apply {
            addAllTextLine(textLines.map { it.toInternalTextLineParams() })
        }.build()
}
