package com.oplus.interconnect.nfc.ui.seedling

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.ServiceLogger

class BtUniversalBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A missing extra reads as 0, which matches neither case below, so it is ignored.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
            // The final OFF and ON states are logged by name, as the Wi-Fi receiver does; the
            // transitional states fall through.
            when (state) {
                BluetoothAdapter.STATE_OFF -> {
                    ServiceLogger.logInfo("BtUniversalBroadcastReceiver", "bluetooth off")
                }
                BluetoothAdapter.STATE_ON -> {
                    ServiceLogger.logInfo("BtUniversalBroadcastReceiver", "bluetooth on")
                }
            }
        }
    }
}
