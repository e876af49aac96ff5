/*
 * Broadcast receiver whose onReceive is empty, so any intent delivered to it is accepted and
 * dropped without any effect.
 */
package com.oplus.oms.split.splitload.fake;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Placeholder receiver that ignores every broadcast.
public class BleDiscoverManager extends BroadcastReceiver {
    public BleDiscoverManager() {
    }

    @Override
    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    public final void onReceive(Context context, Intent intent) {
    }
}
