/*
 * Manages an account-invalid notification posted under tag "account_invalid" with id 0.
 * showNotification cancels that notification when one is active. handleNotificationIntent posts it
 * with a broadcast PendingIntent wrapping the given intent, then reports a statistics event tagged
 * with the device type. Both paths must use the same tag and id, or the cancel will not match what
 * was posted.
 */
package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.device6.DeviceInfoUtil
import app.device6.NotificationUtil
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.appcore.notification.NotificationClickReceiver
import config.api.NotificationConfig
import log2.AppCoreLog
import tracking.NotificationStatistics

class NotificationHelper(private val context: Context) : NotificationConfig {

    init {
        NotificationClickReceiver()
    }

    override fun showNotification() {
        if (NotificationUtil.hasActiveNotification("account_invalid")) {
            AppCoreLog.logDebugTagged(TAG, "cancelAccountInvalidNotification, account invalid notification is showing, cancel")
            // Id 0 matches the id passed to NotificationUtil.showNotification in
            // handleNotificationIntent.
            val notificationId = 0
            cancelNotification("account_invalid", notificationId)
        } else {
            AppCoreLog.logDebugTagged(TAG, "cancelAccountInvalidNotification, account invalid notification is not showing, ignore")
        }
    }

    private fun cancelNotification(tag: String, notificationId: Int) {
        AppCoreLog.logDebug("cancelNotification tag:$tag, notificationId:$notificationId")
        // When getNotificationManager returns null, nothing is cancelled and no error is raised.
        NotificationUtil.getNotificationManager()?.cancel(tag, notificationId)
    }

    override fun handleNotificationIntent(intent: Intent) {
        AppCoreLog.logDebugTagged(TAG, "showAccountInvalidNotification")
        val notificationIntent = Intent("com.heytap.accessory.broadcast.NOTIFICATION_CLICK")
        // Limiting the broadcast to this package keeps it inside the app, and the caller's intent
        // travels under "key_account_intent" so the receiver can read it back.
        notificationIntent.setPackage(context.packageName)
        notificationIntent.putExtra("key_account_intent", intent)

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        NotificationUtil.showNotification(
            context.getString(R.string.notification_account_invalid_title),
            context.getString(R.string.notification_account_invalid_content),
            "account_invalid",
            0,
            "oaf_channelid",
            context.resources.getString(R.string.app_name),
            pendingIntent
        )

        AppCoreLog.logDebugTagged("NotificationStatistics", "uploadAccountInvalidNotificationEvent")
        val map = HashMap<String, String>()
        if (DeviceInfoUtil.isPad()) {
            map["device_type"] = "pad"
        } else {
            map["device_type"] = "phone"
        }
        NotificationStatistics.tracker.value.reportCommon("account_invalid_notification", "20210001", map)
    }

    companion object {
        private const val TAG = "NotificationHelper"
    }
}
