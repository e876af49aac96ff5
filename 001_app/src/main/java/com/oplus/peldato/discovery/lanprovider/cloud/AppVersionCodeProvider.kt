/*
 * Supplies the installed package's long version code, resolving the application context lazily and
 * yielding 0 if any lookup throws.
 */
package com.oplus.peldato.discovery.lanprovider.cloud

import android.content.Context
import app.statussync.AppContextResolver

internal val AppVersionCodeProvider: () -> Long = {
    try {
        val application: Context by lazy(AppContextResolver)
        val pManager = application.packageManager
        val pInfo = pManager.getPackageInfo(application.packageName, 0)
        pInfo.longVersionCode
    } catch (e: Throwable) {
        0L
    }
}
