/*
 * Turns broadcasts into events for a LockedNotificationController. The agree action marks the
 * notification shown, reports CLICKED and stops the notification. An unlock reports
 * SCREEN_UNLOCKED unless the notification is already shown, and screen-off always reports
 * SCREEN_OFF.
 */
package com.oplus.interconnect.nfc.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import nfc.notification.LockedNotificationController
import nfc.notification.NotificationEvent

class ReceiverLockedNotificationReceiver(
    private val state: LockedNotificationController
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        state.logger.warn("onReceive: $intent, isNotificationClick=${state.shown}")
        // A null intent or any other action matches no branch and is dropped.
        when (intent?.action) {
            "com.oplus.interconnect.nfc.ui.notification.ACTION_AGREE" -> {
                // shown is set before the callback, so any unlock after a click is no longer
                // reported.
                state.shown = true
                state.logger.warn("click notification")
                state.callback(NotificationEvent.CLICKED)
                state.stopNotification()
            }

            Intent.ACTION_USER_PRESENT -> {
                if (!state.shown) {
                    state.logger.warn("screen unlock")
                    state.callback(NotificationEvent.SCREEN_UNLOCKED)
                }
            }

            Intent.ACTION_SCREEN_OFF -> {
                state.logger.warn("screen lock")
                state.callback(NotificationEvent.SCREEN_OFF)
            }
        }
    }
}
