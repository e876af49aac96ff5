/*
 * Cancels the lock-screen NFC notification, found by its tag and id 0, and drops the broadcast
 * receiver tied to it. That receiver calls stopNotification itself on any broadcast it gets. The
 * compareAndSet on the atomic flag lets only one of two concurrent stops unregister the receiver.
 * Any failure along the way is logged rather than thrown.
 */
package nfc.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.TaggedLogger
import app.device6.AppContextHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 接入方锁屏通知管理器
 */
class LockedNotificationController(val callback: (NotificationEvent) -> Unit) {

    internal val logger: TaggedLogger = TaggedLogger("NFC-UI", "ReceiverLockedNotification")

    private val context: Context by lazy(LockedNotificationContextResolver)

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            stopNotification()
        }
    }

    private val isReceiverRegistered = AtomicBoolean(false)

    var shown: Boolean = false

    fun stopNotification() {
        val log = logger
        log.warn("stopNotification")
        try {
            // Reading context here runs the lazy resolver, so a missing registration throws
            // DefinitionException, and the catch below logs it.
            val ctx = context
            val id = 0
            val manager = AppContextHolder.getAppContext().getSystemService("notification") as? NotificationManager
            manager?.cancel("notification_nfc_card", id)
            if (isReceiverRegistered.compareAndSet(true, false)) {
                ctx.unregisterReceiver(receiver)
            }
        } catch (ex: Exception) {
            log.error("stopNotification error", ex)
        }
    }
}
