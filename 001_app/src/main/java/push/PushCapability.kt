package push

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the push (MCS) package on this device offers: whether it is installed, and its version
 * code (0 when it is not installed or its name is empty).
 */
object PushCapability {
    fun isSupported(context: Context, packageName: String?): Boolean = getVersionCode(context, packageName) > 0

    fun getVersionCode(context: Context, packageName: String?): Long {
        if (packageName.isNullOrEmpty()) return 0
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
