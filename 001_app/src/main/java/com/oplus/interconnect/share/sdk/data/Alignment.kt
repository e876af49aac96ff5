package com.oplus.interconnect.share.sdk.data

/**
 * 文本对齐方式
 * @param value value
 */
enum class Alignment(val value: String) {
    /**
     * Each value is the constant name in lowercase.
     */
    LEFT("left"), RIGHT("right"), CENTER("center")
}
