/*
 * Passes the WPS PIN from a Wi-Fi P2P WPS PIN broadcast to a listener.
 */
package com.heytap.accessory.fastpaircore.seeker.fast.pairing.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PinReceiver extends BroadcastReceiver {
    private PinListener listener;

    public interface PinListener {
        void onPinReceived(String pin);
    }

    public PinReceiver(PinListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("android.net.wifi.p2p.WIFI_P2P_WPS_PIN".equals(intent.getAction())) {
                // If the extra is absent, the listener receives null as the PIN.
                String pin = intent.getStringExtra("wps_pin_to_pc");
                listener.onPinReceived(pin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
