/*
 * Callback interface with one method for each connection stage: connecting, cancelled, failed and
 * succeeded.
 */
package com.heytap.accessory.plugin.discovery;

public interface IConnectionCallback {
    void onConnecting();

    void onConnectionCancel();

    void onConnectionFail();

    void onConnectionSuccess();
}
