package com.heytap.httpdns.env

/** The server environment and the region (upper case, e.g. "CN") that the HTTP DNS client serves. */
class EnvironmentVariant(val apiEnv: ApiEnv = ApiEnv.RELEASE, private val region: String = "") {
    val isReleaseEnv: Boolean get() = apiEnv == ApiEnv.RELEASE

    fun getRegion(): String = region

    fun isRegionCN(): Boolean = region == "CN"
}
