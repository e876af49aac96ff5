/*
 * Handles the death of the remote dialog binder by logging it and resetting the linked
 * DialogClientImpl: its IPC interface is cleared to null and its showing flag is set to true.
 */
package app.devicediscovery.controller;

import android.os.IBinder;

import log2.UiLog;

public final class DialogDeathRecipient implements IBinder.DeathRecipient {
    public final DialogClientImpl client;

    public DialogDeathRecipient(DialogClientImpl dialogClientImpl) {
        this.client = dialogClientImpl;
    }

    @Override
    public final void binderDied() {
        UiLog.w("DialogClientImpl", "notify dialog binder died");
        DialogClientImpl dialogClientImpl = this.client;
        dialogClientImpl.setInnerIpcInterface(null);
        dialogClientImpl.setShowing(true);
    }
}
