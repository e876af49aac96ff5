package com.oplus.pantaconnect.datatrans.temp.misc.utils

import android.content.Context
import java.util.concurrent.ExecutorService

/**
 * Holds the executor on which the platform permission work runs; BluetoothSocketHelper.initialise
 * sets it to the shared "daemon" executor.
 */
object PlatformPermissionUtils {
    @Volatile
    @JvmField
    var executor: ExecutorService? = null

    /**
     * Records that the user let the package use the platform (AccessControlDialog's grant), in the
     * "platform_permission" preferences; written on the executor when one is set.
     */
    @JvmStatic
    fun grantPermission(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }
        val work = Runnable {
            appcontext.AppContext.getContext()?.getSharedPreferences("platform_permission", Context.MODE_PRIVATE)
                ?.edit()?.putBoolean(packageName, true)?.apply()
        }
        executor?.execute(work) ?: work.run()
    }
}
