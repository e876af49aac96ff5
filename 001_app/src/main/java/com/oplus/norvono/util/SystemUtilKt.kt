package com.oplus.norvono.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 根据包名获取对应版本号
 */
fun getVersionCode(context: Context, packageName: String): Long {
    // Returns 0 when the package is not installed. longVersionCode needs API level 28 or higher.
    val packageManager = context.packageManager
    return try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo.longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        0L
    }
}

/**
 * 根据包名获取对应版本名
 */
fun getVersionName(context: Context?, packageName: String): String? {
    // Returns null when the package is not installed or there is no context. versionName itself may also be null.
    val packageManager = context?.packageManager ?: return null
    return try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        null
    }
}
