/*
 * Implements AppInfoProvider from device build fields and package manager data. The app name is
 * the device model and the app id is the brand. The channel is the package name. The version name
 * is read lazily from package info and becomes "0" when the lookup throws.
 */
package app.device4

import android.content.Context
import android.os.Build
import app.update.api.AppInfoProvider
import logging.Logger2

class DeviceInfo2(
    private val context: Context,
    private val logger: Logger2?
) : AppInfoProvider {

    override fun getAppName(): String = Build.MODEL

    override fun getAppId(): String = Build.BRAND

    override fun getVersionName(): String = versionNameLazy.value

    override fun getChannel(): String {
            // Stays "0" if the package lookup throws, and the failure is only logged.
            var name = "0"
            try {
                name = context.packageManager.getPackageInfo(context.packageName, 0).packageName
            } catch (e: Throwable) {
                logger?.error("Util", "getPackageName:$e")
            }
            return name
        }

    private val versionCode: Int by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Throwable) {
            logger?.error("Util", "getVersionCode--Exception")
            0
        }
    }


    private val versionNameLazy: Lazy<String> = lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            "0"
        }
    }

}
