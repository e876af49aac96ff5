/*
 * Declares a broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.oplus.peldato.discovery.adapter.nfc.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KeyBoardHidHostReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
