package com.oplus.pantaconnect.datatrans.temp.misc.utils

import java.util.concurrent.ExecutorService

/**
 * Holds the executor on which the platform permission work runs; BluetoothSocketHelper.initialise
 * sets it to the shared "daemon" executor.
 */
object PlatformPermissionUtils {
    @Volatile
    @JvmField
    var executor: ExecutorService? = null
}
