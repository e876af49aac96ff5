/*
 * Listens for the system's ROM-update-config broadcast and refreshes RusConfigManager only when
 * the list of updated configs names this app's config, so updates to other configs are ignored.
 */
package com.heytap.accessory.rus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import applog.AppLog
import o7.RusConfigManager

internal class RUSBroadcastReceiver : BroadcastReceiver() {
    private val logTag = RUSBroadcastReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        AppLog.info(logTag, "rus received")
        try {
            if ("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS" == intent.action) {
                AppLog.info(logTag, "rus update action")
                val list = intent.getStringArrayListExtra("ROM_UPDATE_CONFIG_LIST")
                // A missing list extra gives null, which counts as no match.
                val success = list?.contains("sys_app_oaf_rus_config") ?: false
                if (success) {
                    RusConfigManager.update(context)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed so the broadcast cannot crash the process.
            AppLog.error(logTag, "the method gets an exception that is " + e.message)
        }
    }
}
