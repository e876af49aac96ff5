package com.heytap.nearx.cloudconfig.device

/**
 * What the app tells the cloud config of its build: channel, build number, region (required
 * before a build), adg and custom match parameters.
 */
data class ApkBuildInfo(
        val channelId: String = "",
        val buildNo: String = "",
        val region: String? = null,
        val adg: Int = 0,
        val customParams: Map<String, String> = emptyMap()
) {
    /** One cloud config instance serves one product with one build info. */
    fun buildKey(productId: String): BuildKey = BuildKey(productId, this)
}

data class BuildKey(val productId: String, val buildInfo: ApkBuildInfo)
