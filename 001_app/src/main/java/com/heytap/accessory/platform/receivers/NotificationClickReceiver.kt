/*
 * Handles the notification-click broadcast: it launches the account intent carried in the extra,
 * then tells NfcSync. If the extra is absent, nothing is launched and NfcSync is not called.
 */
package com.heytap.accessory.platform.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sync.NfcSync
import log.Logger

class NotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d(TAG, "received notification click broadcast.")
        if (context == null || intent == null) return
        if (ACTION_NOTIFICATION_CLICK == intent.action) {
            val accountIntent = intent.getParcelableExtra<Intent>(KEY_ACCOUNT_INTENT)
            accountIntent ?: return
            // Needed because the activity is started from a receiver context, not an activity.
            accountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(accountIntent)
            // Runs only after startActivity has returned without throwing.
            NfcSync.onAccountNotificationClicked(context)
        }
    }

    companion object {
        private const val TAG = "NotificationClickReceiver"
        private const val ACTION_NOTIFICATION_CLICK = "com.heytap.accessory.broadcast.NOTIFICATION_CLICK"
        private const val KEY_ACCOUNT_INTENT = "key_account_intent"
    }
}
