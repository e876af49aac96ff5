/*
 * Caches the app's package name, version name and version code in process-wide fields after the
 * first lookup, and combines the package name, version name and device id into a BasicInfoBean.
 * Null or empty package and version names are looked up again on the next call, while the version
 * code is looked up only once.
 */
package app.util3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.common.AppUtils
import app.proto.PantaUtils
import com.google.gson.GsonBuilder
import com.platform.usercenter.account.ams.ipc.BasicInfoBean
import com.platform.usercenter.common.util.AcLogUtil

object ApkInfoHelper {

    private val gson = lazy { GsonBuilder().disableHtmlEscaping().create() }

    private var packageName: String? = null
    private var versionName: String? = null
    private var versionCode: Int? = null

    @JvmStatic
    fun getBasicInfo(context: Context): BasicInfoBean {
        val packageName = getPackageName(context)
        val versionName = getVersionName(context)
        val deviceId = PantaUtils.deviceId
        return BasicInfoBean(packageName, versionName, deviceId)
    }

    @JvmStatic
    fun getPackageName(context: Context): String {
        var nName = packageName
        // Only a non-empty cached value is reused; otherwise the value is read from the Context
        // and stored.
        if (nName.isNullOrEmpty()) {
            nName = context.packageName
            packageName = nName
        }
        return nName
    }

    fun getVersionName(context: Context): String? {
        var nCode = versionName
        if (nCode.isNullOrEmpty()) {
            // A null or empty result is stored, yet the lookup runs again on each later call until
            // it returns text.
            nCode = AppUtils.getVersionName(context, getPackageName(context))
            versionName = nCode
        }
        return nCode
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        var nCode = versionCode
        if (nCode == null) {
            val packageName = getPackageName(context)
            val packageManager: PackageManager = context.packageManager
            try {
                val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                // Reads the deprecated int versionCode, hence the suppression.
                nCode = packageInfo.versionCode
            } catch (e: Exception) {
                AcLogUtil.e("AcApkInfoHelper", "getVersionCode ${e.message}")
            }
            // A failed lookup is cached as 0
            versionCode = nCode ?: 0
        }
        return nCode ?: 0
    }
}
