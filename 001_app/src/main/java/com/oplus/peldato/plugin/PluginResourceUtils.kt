/*
 * Finds, inspects and loads plugin APK files that are not installed. getPackageInfo parses an
 * archive, and loadPluginResources builds a context for it and adds the APK to that context's
 * assets. findPluginApk picks an APK under the versioned plugin directory, and savePluginRecord
 * stores key/value records in a private preferences file.
 */
package com.oplus.peldato.plugin

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import errors.ServiceException
import app.hex.FileUtils
import java.io.File
import log.Logger
import app.util2.AppContextUtils

internal object PluginResourceUtils {

    private const val TAG = "PluginResourceUtils"
    private const val RECORD_SHEET_NAME = "PluginRecord"

    /**
     * get pkg info by path.
     */
    fun getPackageInfo(mContext: Context, pluginPath: String): Result<PackageInfo> {
        // getPackageArchiveInfo parses an APK file on disk without installing it and returns null
        // when the file cannot be parsed.
        val pkgInfo = mContext.packageManager.getPackageArchiveInfo(
            pluginPath,
            PackageManager.GET_SIGNING_CERTIFICATES
                    or PackageManager.GET_META_DATA
                    or PackageManager.GET_SIGNATURES
                    or PackageManager.GET_ACTIVITIES
        ) ?: return Result.failure(ServiceException("pkgInfo is null"))
        // Rejects archives that have no applicationInfo, so a success result always carries it.
        pkgInfo.applicationInfo
            ?: return Result.failure(ServiceException("applicationInfo is null"))
        return Result.success(pkgInfo)
    }

    /**
     * load plugin resources.
     */
    fun loadPluginResources(context: Context, pluginPath: String): Result<Context> {
        return try {
            Logger.info(TAG, "p path.a : $pluginPath")
            // getOrThrow rethrows the ServiceException from getPackageInfo, which the catch below
            // turns back into a failure.
            val pkgInfo = getPackageInfo(context, pluginPath).getOrThrow()
            val applicationInfo = pkgInfo.applicationInfo
            if (applicationInfo == null) {
                Logger.error(TAG, "pkgInfo.applicationInfo is null for path: $pluginPath")
                return Result.failure(Exception("pkgInfo.applicationInfo is null"))
            }
            // The createAppContext result is returned unchanged; addAssetPath runs only on
            // success, and its own errors are logged without changing that result.
            AppContextUtils.createAppContext(context, applicationInfo).onSuccess { c ->
                addAssetPath(c, pluginPath)
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            Logger.error(TAG,"exception happened in $pluginPath, is $exception")
            Result.failure(exception)
        } catch (exception: ServiceException) {
            Result.failure(exception)
        }
    }

    /**
     * find heythings apk under the heythings plugin directory.
     */
    fun findPluginApk(): String? {
        val rootPath = PluginPaths.heythingsPluginDir
        val rootFile = File(rootPath)
        if (FileUtils.isFileExists(rootFile)) {
            val versionList = rootFile.list()
            // Directory names are sorted as strings and the first one is taken, so of "1.10" and
            // "1.2", "1.10" is chosen.
            val version = versionList?.sorted()?.firstOrNull() ?: return null
            // Takes the first entry File.list returns, and File.list has no defined order.
            val pluginApk = File("$rootPath${File.separator}$version").list()?.firstOrNull() ?: return null
            return "$rootPath${File.separator}$version${File.separator}$pluginApk"
        }
        return null
    }

    private fun addAssetPath(context: Context, pluginPath: String) {
        Logger.debug(TAG, "load PR ${context.packageName}")
        context.assets?.also {
            try {
                // Calls addAssetPath on the AssetManager by reflection to add the plugin APK's
                // resources to this context; any failure is only logged.
                val method = it::class.java.getDeclaredMethod("addAssetPath", String::class.java)
                method.isAccessible = true
                method.invoke(it, pluginPath)
            } catch (exception: Exception) {
                Logger.error(TAG,"add asset error.")
            }
        }
        context.resources
    }

    fun savePluginRecord(context: Context, key:String, value: String) {
        val editor: SharedPreferences.Editor = context.applicationContext
            .getSharedPreferences(RECORD_SHEET_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        // apply writes to disk in the background, so this call returns before the write finishes.
        editor.apply()
    }
}
