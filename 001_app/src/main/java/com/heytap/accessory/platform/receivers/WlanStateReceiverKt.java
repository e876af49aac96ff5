/*
 * Holds only a private log tag string and no other members.
 */
package com.heytap.accessory.platform.receivers;

public final class WlanStateReceiverKt {
    private static final String TAG = "WlanStateReceiver";
}
