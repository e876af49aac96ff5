/*
 * Shares one dynamically registered Wi-Fi state receiver among any number of callbacks. The first
 * registerReceiver call registers with the system, and later calls only add their callback. The
 * system receiver is unregistered once the last callback is removed. Callbacks sit in a HashSet,
 * so the same lambda instance must be passed to unRegisterReceiver, and adding one instance twice
 * keeps a single entry.
 */
package com.heytap.accessory.platform.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import appcontext.AppContext
import log.Logger
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

class WlanStateReceiver {

    /**
     * Each broadcast goes to every callback in the set, in the set's iteration order.
     */
    private val wlanBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val iterator = callbackSet.iterator()
            while (iterator.hasNext()) {
                iterator.next().invoke(intent)
            }
        }
    }

    /**
     * Records whether the system registration is active, so register and unregister reach the
     * system at most once per cycle.
     */
    private val isRegistered = AtomicBoolean(false)

    private val callbackSet = HashSet<(Intent) -> Unit>()

    @SuppressLint("RegisterReceiverDetector")
    fun registerReceiver(callback: (Intent) -> Unit) {
        // Built on every call but used only on the call that actually registers.
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        }
        callbackSet.add(callback)
        if (isRegistered.compareAndSet(false, true)) {
            Logger.d(TAG, "registerReceiver")
            AppContext.getContext().registerReceiver(wlanBroadcastReceiver, intentFilter)
        }
    }

    fun unRegisterReceiver(callback: (Intent) -> Unit) {
        callbackSet.remove(callback)
        // Example: register A, then unregister A, empties the set with the flag true, so the
        // receiver is unregistered. Calling again with nothing registered fails the compareAndSet
        // and does nothing.
        if (callbackSet.isEmpty() && isRegistered.compareAndSet(true, false)) {
            Logger.d(TAG, "unRegisterReceiver")
            AppContext.getContext().unregisterReceiver(wlanBroadcastReceiver)
        }
    }

    companion object {
        private const val TAG = "WlanStateReceiver"
    }
}
