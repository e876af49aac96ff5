package com.heytap.nearx.cloudconfig.device

import android.os.Build

/**
 * The conditions the server matches configs against: the process, region, app and device.
 * Configs fetched under one set are stored apart from those of another (see DirConfig).
 */
data class MatchConditions(
        val processName: String,
        val regionCode: String,
        val package_name: String,
        val version_code: Int,
        val build_number: String,
        val channel_id: String,
        val platform_brand: String = Build.BRAND ?: "",
        val platform_android_version: Int = Build.VERSION.SDK_INT,
        val model: String = Build.MODEL ?: "",
        val romVersion: String = "",
        val adg: Int = 0,
        val customParam: MutableMap<String, String> = mutableMapOf()
) {
    fun toMap(): Map<String, String> = customParam + mapOf(
            "process_name" to processName, "region_code" to regionCode, "package_name" to package_name,
            "version_code" to version_code.toString(), "build_number" to build_number,
            "channel_id" to channel_id, "platform_brand" to platform_brand,
            "platform_os_version" to romVersion, "platform_android_version" to platform_android_version.toString(),
            "model" to model, "adg_model" to adg.toString())
}
