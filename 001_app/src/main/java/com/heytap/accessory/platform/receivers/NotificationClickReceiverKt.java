/*
 * Holds the notification-click broadcast action and a log tag; the class has no behaviour.
 */
package com.heytap.accessory.platform.receivers;

public final class NotificationClickReceiverKt {
    public static final String ACTION_NOTIFICATION_CLICK = "com.heytap.accessory.broadcast.NOTIFICATION_CLICK";
    private static final String TAG = "NotificationClickReceiver";
}
