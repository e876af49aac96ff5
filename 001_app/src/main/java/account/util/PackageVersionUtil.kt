package account.util

import android.content.Context
import android.content.pm.PackageManager

/** Reads an installed package's version code. */
object PackageVersionUtil {
    /** 0 when the package is not installed. */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
