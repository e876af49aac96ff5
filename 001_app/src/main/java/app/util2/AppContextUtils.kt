/*
 * Builds two kinds of Context: one backed by device-protected storage, and one for another app's
 * ApplicationInfo, loaded with its code and with security checks ignored. The second picks its
 * route by SDK level and returns any exception inside a Result.
 */
package app.util2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.core.content.ContextCompat
import logging.Logger2

object AppContextUtils {

    /**
     * ContextCompat can return null here, and then the application context is returned instead.
     */
    fun getDeviceProtectedContext(context: Context): Context {
        // 使用ContextCompat的方法获取设备保护存储上下文
        val deviceContext = ContextCompat.createDeviceProtectedStorageContext(context)
        // 如果获取失败，则返回应用程序上下文
        return deviceContext ?: context.applicationContext
    }

    fun createAppContext(ctx: Context, pkgInfo: ApplicationInfo): Result<Context> {
        return try {
            // Through API 33 (TIRAMISU), createApplicationContext is looked up by reflection on
            // the runtime class of ctx; later levels go through the wrapper Context class.
            val appContext = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                ctx::class.java.getMethod(
                    "createApplicationContext",
                    ApplicationInfo::class.java,
                    Int::class.java
                ).apply {
                    isAccessible = true
                }.let {
                    it(ctx, pkgInfo, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY) as Context
                }
            } else {
                com.oplus.wrapper.content.Context(ctx).createApplicationContext(
                    pkgInfo,
                    Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                )
            }
            Result.success(appContext)
        } catch (e: Exception) {
            Logger2.error("ContextExt", "make context error. $e")
            Result.failure(e)
        }
    }

}
