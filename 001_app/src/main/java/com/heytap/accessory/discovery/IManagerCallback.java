package com.heytap.accessory.discovery;

/**
 * Told when a discovery manager has finished initialising and when it has been released.
 */
public interface IManagerCallback {
    void onInited();

    void onReleased();
}
