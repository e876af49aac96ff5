/*
 * Defines a callback interface with two no-argument, void notification methods.
 */
package com.heytap.accessory.plugin.discovery;

public interface IRequestCallback {
    void onServiceInitialized();

    void onServiceTerminated();
}
