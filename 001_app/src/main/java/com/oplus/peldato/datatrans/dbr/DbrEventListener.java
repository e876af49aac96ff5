package com.oplus.peldato.datatrans.dbr;

import java.util.List;

/**
 * DBR event listener.
 */
public interface DbrEventListener {
    /**
     * On device connected.
     */
    void onDeviceConnected(List<String> connectedList);

    /**
     * On device disconnected.
     */
    void onDeviceDisconnected(List<String> disconnectedList);

    /**
     * On device unreachable.
     */
    void onUnReachable(List<String> unReachableList);

    /**
     * On message received.
     */
    void onMessageReceived(int msgType, long timestamp, String onetId, byte[] msg);

    /**
     * On error.
     */
    void onError(String err, int reqId);
}
