/*
 * Holds a card's text lines; the default is an empty list.
 */
package com.oplus.interconnect.share.sdk.data

data class CardContent(
    val textLines: List<TextLine> = listOf()
)
