/*
 * Helpers that read the power state, wake the screen, turn a file path into a shareable Uri and
 * load an application's icon. The power helpers get their Context from the service container.
 * Failures in the Uri and icon lookups are logged and returned as null rather than thrown.
 */
package nfc.seedling

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.PowerManager
import app.logging.ServiceLogger
import com.oplus.pantanal.seedling.file.FileShareHelper

fun isScreenOn2(): Boolean {
    // The resolved object is cast to Context, so a container entry of another type throws
    // ClassCastException here.
    val context = resolveScreenStateContext() as Context
    return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isScreenOn
}

fun getFileDrawableUri(context: Context, filePath: String): Uri? {
    ServiceLogger.logInfo("NfcUtils", "fileToDrawableUri")
    return try {
        FileShareHelper.getDefaultFileUri(filePath, context)
    } catch (e: Exception) {
        ServiceLogger.logError("NfcUtils", "fileToDrawableUri e:$e")
        null
    }
}

fun getAppIcon(
    context: Context,
    packageName: String?,
): Drawable? {
    ServiceLogger.logInfo("NfcUtils", "getAppIcon packageName:$packageName")
    // A null package name skips the PackageManager lookup and returns no icon.
    if (packageName == null) {
        return null
    }
    return try {
        val pm = context.packageManager
        val appInfo = pm.getApplicationInfo(packageName, 0)
        appInfo.loadIcon(pm)
    } catch (e: Exception) {
        ServiceLogger.logInfo("NfcUtils", "getAppIcon error: ${e.message}")
        null
    }
}

@SuppressLint("InvalidWakeLockTag")
fun acquireWakeLock() {
    val context = resolveWakeLockContext() as Context
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, not just keep it on.
    val wakeLock = powerManager.newWakeLock(
        PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
        "MyWakeLockTag",
    )
    // The lock is released right after acquiring; the wakeup has already turned the screen on.
    wakeLock.acquire()
    wakeLock.release()
}
