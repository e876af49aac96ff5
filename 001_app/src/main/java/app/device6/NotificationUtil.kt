/*
 * Posts and checks notifications through the system NotificationManager, using a Context resolved
 * from the dependency container on first use. showNotification builds a high-priority,
 * auto-cancelling notification with direction-wrapped text, registers its channel, and posts it
 * under a tag and ID. hasActiveNotification looks for a showing notification by tag. Both get the
 * manager through getNotificationManager, which gives null when the service is missing. In that
 * case hasActiveNotification returns false and showNotification only logs.
 */
package app.device6

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.text.BidiFormatter
import android.text.TextDirectionHeuristics
import android.util.LayoutDirection
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.text.TextUtilsCompat
import com.oplus.pantaconnect.appcore.R
import di.definition.DefinitionException
import app.di3.ServiceContainer
import log2.AppCoreLog
import java.util.Locale

object NotificationUtil {

    private val contextLazy = lazy(NotificationContextResolver)

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getNotificationManager(): NotificationManager? {
        return contextLazy.value
            .getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    }

    fun hasActiveNotification(tag: String): Boolean {
        // A null manager, or a null list, counts as no match. A notification with a null tag never
        // matches.
        getNotificationManager()?.activeNotifications?.forEach { sbn ->
            if (sbn.tag != null && sbn.tag == tag) {
                return true
            }
        }
        return false
    }

    fun showNotification(
        title: String,
        msg: String,
        tag: String,
        id: Int,
        notificationChannelId: String,
        notificationChannelName: String,
        pendingIntent: PendingIntent?
    ) {
        val context = contextLazy.value
        val builder = NotificationCompat.Builder(context, notificationChannelId)
        // Title and message are wrapped in the direction of the default locale. This keeps
        // embedded text of the opposite direction, such as a left-to-right device name inside a
        // right-to-left sentence, in its own order.
        val languageDirection =
            TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        val (toShowTitle, toShowMsg) =
            if (languageDirection == LayoutDirection.RTL) {
                BidiFormatter.getInstance()
                    .unicodeWrap(title, TextDirectionHeuristics.RTL) to
                        BidiFormatter.getInstance()
                            .unicodeWrap(msg, TextDirectionHeuristics.RTL)
            } else {
                BidiFormatter.getInstance()
                    .unicodeWrap(title, TextDirectionHeuristics.LTR) to
                        BidiFormatter.getInstance()
                            .unicodeWrap(msg, TextDirectionHeuristics.LTR)
            }
        builder.setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(toShowTitle)
            .setContentText(toShowMsg)
            .setSmallIcon(R.mipmap.notification_small_icon)
            .setTicker(null)

        pendingIntent?.let {
            builder.setContentIntent(it)
        }

        // The channel is created on every call. For a channel ID that already exists, the platform
        // keeps the existing channel instead of adding a second one.
        val channel = NotificationChannel(
            notificationChannelId, notificationChannelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        getNotificationManager()?.apply {
            createNotificationChannel(channel)
            val notification = builder.build()
            // The extra bit is ORed into the flags the builder already set, so the auto-cancel
            // flag is kept.
            notification.flags = notification.flags or 0x20
            // Posting again with the same tag and ID replaces the earlier notification instead of
            // adding another.
            notify(tag, id, notification)
        } ?: AppCoreLog.logError("showNotification failed, NotificationManager is null")
    }

    private object NotificationContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.scope.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
