package w6;

import android.content.Intent;

/**
 * Receives every Wi-Fi Direct broadcast that P2pBroadcastReceiver admits, as the raw intent.
 */
public interface P2pChangeCallback {
    void onChanged(Intent intent);
}
