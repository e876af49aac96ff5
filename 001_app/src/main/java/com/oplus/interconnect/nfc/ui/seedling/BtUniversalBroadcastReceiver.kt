package com.oplus.interconnect.nfc.ui.seedling

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BtUniversalBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A missing extra reads as 0, which matches neither case below, so it is ignored.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
            // Only the final OFF and ON states throw out of onReceive; the transitional states
            // fall through.
            when (state) {
                BluetoothAdapter.STATE_OFF -> {
                    throw NullPointerException()
                }
                BluetoothAdapter.STATE_ON -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
