/*
 * Finds the package behind a caller's uid and pid, and reads a package's auth code from its
 * manifest meta-data. getCallingPackageName returns the uid's package directly when there is
 * exactly one. Otherwise it scans running processes for the matching pid and takes the first
 * package there whose getAuthCode result is non-empty. getAuthCode is therefore both a lookup and
 * the filter that decides which package sharing a process counts as the caller.
 */
package app.auth

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.di3.ServiceContainer
import logging.logDebug
import logging.OcsLog

object CallerPackages {
    @JvmStatic
    fun getCallingPackageName(context: Context, uid: Int, pid: Int): String? {
        val packageManager = context.packageManager
        val packages = packageManager.getPackagesForUid(uid)
        OcsLog.verbose(
            "g",
            "getCallingPackageName uid - $uid, pid - $pid"
        )
        // A uid shared by several packages, or one with no packages (null), falls through to the
        // pid search below.
        if (packages != null && packages.size == 1) {
            OcsLog.verbose("g", "getCallingPackageName only one package")
            return packages[0]
        }
        OcsLog.verbose("g", "getCallingPackageName only one package")
        // Stays empty if no process matches the pid or none of its packages has an auth code, so
        // that case returns an empty string; null comes back only when the process list itself is
        // null.
        var localPackageName = ""
        val mActivityManger =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            val runningApp = mActivityManger.runningAppProcesses
            if (runningApp == null) {
                OcsLog.error("g", "list is null ")
                return null
            }
            for (appInfo in runningApp) {
                // Per-process try: an exception, such as getAuthCode rethrowing a missing package,
                // skips only the rest of this process's packages and the scan goes on.
                try {
                    if (appInfo.pid == pid) {
                        if (appInfo.pkgList == null || appInfo.pkgList.isEmpty()) {
                            logDebug(
                                "PTC.OCS." + ServiceContainer.logger.tag(),
                                "current pid and uid is not unique, ignore"
                            )
                            continue
                        }
                        OcsLog.info(
                            "g",
                            "get pck list size: " + appInfo.pkgList.size
                        )
                        for (pckname in appInfo.pkgList) {
                            if (!TextUtils.isEmpty(getAuthCode(context, pckname))) {
                                localPackageName = pckname
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    OcsLog.error("g", "get exception " + e.message)
                }
            }
        } catch (e: Exception) {
            OcsLog.error("g", "getAppName error " + e.message)
            e.printStackTrace()
        }
        return localPackageName
    }

    @JvmStatic
    fun getAuthCode(context: Context, pkgName: String): String? {
        val pkgManager: PackageManager
        // Starts empty, so a package without the meta-data key yields an empty string, which
        // getCallingPackageName treats as having no auth code.
        var authCode: String? = ""
        val applicationInfo: ApplicationInfo
        try {
            pkgManager = context.packageManager
            applicationInfo = pkgManager.getApplicationInfo(
                pkgName,
                PackageManager.GET_META_DATA
            )
        } catch (ex: PackageManager.NameNotFoundException) {
            OcsLog.error("g", "Unable to fetch metadata from teh manifest " + ex.message)
            // A package that cannot be found is not reported as empty but rethrown unchecked, so
            // callers must catch it.
            throw RuntimeException(
                "Unable to fetch metadata from teh manifest",
                ex
            )
        }
        val metaData = applicationInfo.metaData
        if (metaData != null && metaData.containsKey("com.oplus.ocs.oaf.AUTH_CODE")) {
            authCode = metaData.getString("com.oplus.ocs.oaf.AUTH_CODE")
        }
        return authCode
    }
}
