/*
 * Logs Wi-Fi state broadcasts. Every state change is logged with its raw value, and disabled and
 * enabled are also logged by name. Other actions are ignored.
 */
package com.oplus.interconnect.nfc.ui.seedling

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.logging.ServiceLogger

class WifiUniversalBroadcastReceiver: BroadcastReceiver() {
    /**
     * Non-null Context and Intent parameters make Kotlin check both on entry and throw if either
     * is null. The Bluetooth receiver declares them nullable instead.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                // A missing extra reads as 0, which is WIFI_STATE_DISABLING.
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                ServiceLogger.logInfo(
                    "WifiUniversalBroadcastReceiver",
                    "EVENT_RCV_WIFI_STATE_CHANGED state: $state"
                )
                // The final disabled and enabled states are logged by name; the other
                // states are only logged.
                when (state) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        ServiceLogger.logInfo("WifiUniversalBroadcastReceiver", "wifi disabled")
                    }
                    WifiManager.WIFI_STATE_ENABLED -> {
                        ServiceLogger.logInfo("WifiUniversalBroadcastReceiver", "wifi enabled")
                    }
                }
            }
            else -> {
            }
        }
    }
}
