/*
 * Keeps a set of Intent listeners and a BroadcastReceiver that passes each received intent to
 * every listener in the set; the registered flag starts false and is only stored here, for callers
 * to maintain.
 */
package com.oplus.interconnect.nfc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 接收 WLAN 状态广播，并分发给已添加的监听者
 */
internal class WlanStateReceiver {
    val registered = AtomicBoolean(false)
    val listeners = hashSetOf<(Intent) -> Unit>()

    val wlanBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            listeners.forEach { it.invoke(intent) }
        }
    }
}
