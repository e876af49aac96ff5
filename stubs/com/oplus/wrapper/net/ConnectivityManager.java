// Stand-in for the OEM framework wrapper com.oplus.wrapper.net.ConnectivityManager (not served by any
// registry): each call is handed on to the framework's ConnectivityManager.
package com.oplus.wrapper.net;

public class ConnectivityManager {
    /** Told whether a tethering request started. */
    public abstract static class OnStartTetheringCallback {
        public void onTetheringStarted() {
        }

        public void onTetheringFailed() {
        }
    }

    private final android.net.ConnectivityManager connectivityManager;

    public ConnectivityManager(android.net.ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void startTethering(int type, boolean showProvisioningUi, final OnStartTetheringCallback callback) {
        connectivityManager.startTethering(type, showProvisioningUi,
                new android.net.ConnectivityManager.OnStartTetheringCallback() {
                    @Override
                    public void onTetheringStarted() {
                        callback.onTetheringStarted();
                    }

                    @Override
                    public void onTetheringFailed() {
                        callback.onTetheringFailed();
                    }
                });
    }

    public void stopTethering(int type) {
        connectivityManager.stopTethering(type);
    }
}
