/*
 * Waits for a Wi-Fi state broadcast that reports enabled, then calls onWlanLocationConfirm on the
 * dialog's ViewModel and unregisters the receiver held in the activity's wifiStateReceiver field,
 * clearing that field so onDestroy does not unregister it again.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

class WifiStateReceiver(private val activity: DialogActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // A missing state extra counts as disabled and is ignored.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED) == WifiManager.WIFI_STATE_ENABLED) {
            activity.dialogViewModel.onWlanLocationConfirm()
            activity.wifiStateReceiver?.let {
                activity.unregisterReceiver(it)
                activity.wifiStateReceiver = null
            }
        }
    }
}
