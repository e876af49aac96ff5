package com.oplus.interconnect.share.sdk.data

/**
 * Card type
 *
 * @param value card type
 */
enum class CardType(val value: String) {
    /**
     * Each value is the exact string toCardType matches; keep them unique.
     */
    DEFAULT("default"), STYLED("styled"), PERSONAL_PROFILE("personal_profile"),
    ARTICLE("article"), IMAGE("image"), SCREEN_CAST("screen_cast")
}
