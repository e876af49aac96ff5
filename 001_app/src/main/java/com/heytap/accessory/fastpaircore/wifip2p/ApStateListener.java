package com.heytap.accessory.fastpaircore.wifip2p;

/**
 * Told by ApBroadcastReceiver when the soft AP is switched on or off.
 */
public interface ApStateListener {
    void onApStateChanged(boolean enabled);
}
