/*
 * Watches Wi-Fi hotspot state broadcasts and reports to its listener only when the hotspot has
 * become enabled or disabled.
 */
package com.heytap.accessory.fastpaircore.wifip2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import z4.DebugLog;

public class ApBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = ApBroadcastReceiver.class.getSimpleName();

    private final ApStateListener listener;

    /**
     * The constructor is package-private, so only code in this package can create the receiver.
     */
    ApBroadcastReceiver(ApStateListener l){
        listener = l;
    }

    public static IntentFilter buildIntentFilter(){
        IntentFilter result = new IntentFilter();
        result.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())){
            //wifi_state use：
            //WifiManager.WIFI_AP_STATE_ENABLING
            //WifiManager.WIFI_AP_STATE_ENABLED (13)
            //WifiManager.WIFI_AP_STATE_DISABLING
            //WifiManager.WIFI_AP_STATE_DISABLED (11)
            //WifiManager.WIFI_AP_STATE_FAILED
            int state = intent.getIntExtra("wifi_state", 0);
            DebugLog.debug(TAG, "EVENT_RCV_WIFI_AP_STATE_CHANGED state: " + state + ", enabled: " + (state == 13));
            boolean enabled = false;
            // Only 13 and 11 are reported, as true and false. Transitional and failed states, and
            // a missing extra (read as 0), are ignored.
            if(state == 13 ||  state == 11){
                enabled = state == 13;
                listener.onApStateChanged(enabled);
            }
        }
    }

}
