/*
 * Builds and posts one notification on channel "oaf_channelid" under tag "notification_nfc_card"
 * and id 0, so each new call replaces the previous notification. The title and content are
 * bidi-wrapped for the default locale's direction. The passed context builds the notification and
 * supplies the app name, while the NotificationManager comes from a Context resolved lazily from
 * the service container.
 */
package app.share.support

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.text.BidiFormatter
import android.text.TextDirectionHeuristics
import androidx.core.app.NotificationCompat
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import app.di3.ServiceContainer
import com.oplus.peldato.appcore.R
import di.definition.DefinitionException
import java.util.Locale

object NotificationHelper {

    /**
     * Resolved on first access. If the container has no Context, DefinitionException is thrown,
     * and the next access tries again.
     */
    internal val contextLazy: Lazy<Context> = lazy {
        ServiceContainer.instance.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    fun showNotification(
        context: Context?,
        title: String?,
        content: String?,
        pendingIntent: PendingIntent?
    ) {
        // A null context fails here with NullPointerException before anything is built.
        val builder = NotificationCompat.Builder(context!!, "oaf_channelid")
        // unicodeWrap isolates the title in the locale's direction so mixed-script text keeps its
        // order; a null title stays null.
        val bigTxt: String? = if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            title?.let { BidiFormatter.getInstance().unicodeWrap(it, TextDirectionHeuristics.RTL) }
        } else {
            title?.let { BidiFormatter.getInstance().unicodeWrap(it, TextDirectionHeuristics.LTR) }
        }
        val content2: String? = if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            content?.let { BidiFormatter.getInstance().unicodeWrap(it, TextDirectionHeuristics.RTL) }
        } else {
            content?.let { BidiFormatter.getInstance().unicodeWrap(it, TextDirectionHeuristics.LTR) }
        }
        val style = NotificationCompat.BigTextStyle()
        style.bigText(content2)
        // The builder calls return the same builder, so the content intent added below still
        // reaches the notification built at the end.
        val notification = builder.setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(bigTxt)
            .setContentText(content2)
            .setSmallIcon(R.mipmap.notification_small_icon)
            .setTicker(null)
            .setStyle(style)
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        // If the service is unavailable, the cast yields null and nothing is posted.
        val manager = contextLazy.value.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (manager != null) {
            val description = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel: NotificationChannel?
            notificationChannel = NotificationChannel("oaf_channelid", description, importance)
            notificationChannel.let {
                manager.createNotificationChannel(it)
            }
            manager.notify("notification_nfc_card", 0, builder.build())
        }
    }
}
