/*
 * Listener told by ServerDeathRecipient when the server binder dies.
 */
package com.heytap.accessory.sdk.findmy.ipc;

public interface DeathRecipientCallback {

    void onServiceDeath();

}
