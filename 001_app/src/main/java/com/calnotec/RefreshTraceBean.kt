/*
 * Holds four token and device strings with value equality.
 */
package com.calnotec

data class RefreshTraceBean(
    val accessToken: String,
    val refreshToken: String,
    val pkgSign: String,
    val deviceId: String
)
