/*
 * Handles notification-click broadcasts by launching the account intent nested inside the
 * broadcast, then recording a click statistic. onReceive strips URI-grant flags from the nested
 * intent and asks isLaunchable whether its target may be started. It then starts the intent in a
 * new task. The statistic is sent only after startActivity returns without
 * ActivityNotFoundException.
 */
package com.oplus.pantaconnect.appcore.notification

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.device6.DeviceInfoUtil
import log2.AppCoreLog
import tracking.NotificationStatistics

/**
 * Opens the account intent carried by a clicked notification.
 *
 */
class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        AppCoreLog.logDebugTagged("NotificationClickReceiver", "received notification click broadcast.")
        if (context == null || intent == null) {
            return
        }
        intent.apply {
            // Broadcasts with any other action, or without a key_account_intent extra, are
            // ignored.
            if (action == "com.heytap.accessory.broadcast.NOTIFICATION_CLICK") {
                getParcelableExtra<Intent>("key_account_intent")?.let {
                    // Clears the read, write, persistable and prefix URI-grant bits and keeps
                    // every other flag, so starting the nested intent passes on none of these
                    // grants.
                    it.flags = it.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                    if (!isLaunchable(context, it)) {
                        AppCoreLog.logDebugTagged("NotificationClickReceiver", "account intent targets an internal component.")
                        return@let
                    }
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(it)
                    } catch (e: ActivityNotFoundException) {
                        AppCoreLog.logDebugTagged("NotificationClickReceiver", "no activity found for account intent.")
                        return@let
                    }

                    AppCoreLog.logDebugTagged("NotificationStatistics", "uploadAccountInvalidNotificationClickEvent")
                    val map = HashMap<String, String>()
                    if (DeviceInfoUtil.isPad()) {
                        map["device_type"] = "pad"
                    } else {
                        map["device_type"] = "phone"
                    }
                    NotificationStatistics.statisticsTracker.reportCommon(
                        "account_invalid_notification_click",
                        "20210001",
                        map
                    )
                }
            }
        }
    }

    /**
     * Refuses only a non-exported activity in this app's own package. An intent that resolves to
     * no activity returns true and is left to startActivity and the ActivityNotFoundException
     * catch above.
     */
    private fun isLaunchable(context: Context, target: Intent): Boolean {
        val info = context.packageManager.resolveActivity(target, 0)?.activityInfo ?: return true
        return info.exported || info.packageName != context.packageName
    }
}
