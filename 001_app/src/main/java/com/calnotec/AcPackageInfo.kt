package com.calnotec

import android.content.Context
import android.content.pm.PackageManager
import com.platform.usercenter.common.constants.AcConstants

/**
 * The account center app on this device: which of its known packages is installed, and that
 * package's version code.
 */
object AcPackageInfo {

    private fun candidates(): List<String> = listOf(
        AcConstants.getPackageNameNewAccountUserCenterXor8(),
        AcConstants.getPackageNameNewUserCenterXor8(),
        AcConstants.PACKAGE_NAME_OPUSERCENTER,
        AcConstants.PACKAGE_NAME_OPS_ACCOUNT
    ).filter { !it.isNullOrEmpty() }

    /** The first installed account center package, or "" when none is installed. */
    @JvmStatic
    fun getPackageName(context: Context): String =
        candidates().firstOrNull { isPackageInstalled(context, it) } ?: ""

    /** The version code of the installed account center package, 0 when none is installed. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packageName = getPackageName(context)
        if (packageName.isEmpty()) return 0
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
