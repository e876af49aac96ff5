/*
 * Reacts to the token-invalid broadcast by saving the account intent it carries and posting a
 * notification. Clicking the notification sends a NOTIFICATION_CLICK broadcast holding that intent
 * under the same extra key that NotificationClickReceiver reads. NfcSync is told once the
 * notification is posted.
 */
package com.heytap.accessory.platform.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import appcontext.AppContext
import com.heytap.accessory.R
import notification.NotificationUtils
import sync.NfcSync
import log.Logger

class AccountInvalidReceiver : BroadcastReceiver() {
    /**
     * Set in onReceive just before the notification is built; read only while building the
     * notification's click intent.
     */
    private var accountIntent: Intent? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d(TAG, "received account invalid broadcast.")
        intent ?: return
        if (ACCESSORY_ACCOUNT_TOKEN_INVALID_ACTION == intent.action) {
            // May be null; the click intent then has no extra, and NotificationClickReceiver
            // returns without starting anything.
            accountIntent = intent.getParcelableExtra(KEY_ACCOUNT_INTENT)
            showAccountInvalidNotification(context)
        }
    }

    private fun showAccountInvalidNotification(context: Context?) {
        // With no context, no notification is posted and NfcSync is not told.
        if (context == null) {
            Logger.i(TAG, "context is null.")
            return
        }

        val notificationIntent = Intent(ACTION_NOTIFICATION_CLICK).apply {
            accountIntent?.let { putExtra(KEY_ACCOUNT_INTENT, it) }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the extras
        // of the existing PendingIntent instead of creating another one.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val title: String = AppContext.getContext().getString(R.string.notification_account_invalid_title)
        val message: String = AppContext.getContext().getString(R.string.notification_account_invalid_content)

        NotificationUtils.showNotification(context, title, message, pendingIntent)

        // Called only after the notification has been handed to NotificationUtils.
        NfcSync.onAccountInvalidNotified(context)
    }

    companion object {
        private const val TAG = "AccountInvalidReceiver"
        private const val ACCESSORY_ACCOUNT_TOKEN_INVALID_ACTION = "com.oplus.onet.broadcast.ACCOUNT_TOKEN_INVALID"
        private const val ACTION_NOTIFICATION_CLICK = "com.heytap.accessory.broadcast.NOTIFICATION_CLICK"
        private const val KEY_ACCOUNT_INTENT = "key_account_intent"
    }
}
