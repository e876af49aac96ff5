/*
 * Parses a card type string back to CardType by matching each enum's value.
 */
package com.oplus.interconnect.share.sdk.data

fun String.toCardType(): CardType {
    // Matching is exact and case-sensitive, so an unknown string such as "Styled" falls back to
    // DEFAULT.
    return when (this) {
        CardType.DEFAULT.value -> CardType.DEFAULT
        CardType.STYLED.value -> CardType.STYLED
        CardType.PERSONAL_PROFILE.value -> CardType.PERSONAL_PROFILE
        CardType.ARTICLE.value -> CardType.ARTICLE
        CardType.IMAGE.value -> CardType.IMAGE
        CardType.SCREEN_CAST.value -> CardType.SCREEN_CAST
        else -> CardType.DEFAULT
    }
}
