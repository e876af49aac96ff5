/*
 * Runs when a linked remote binder dies. The kind fixed at construction picks the action: for a
 * Context target it notifies BinderProvider, and otherwise it logs and drops a dialog client's IPC
 * interface.
 */
package app.account.auth;

import android.content.Context;
import android.os.IBinder;

import app.devicediscovery.controller.DialogClientImpl;
import com.calnotec.BinderProvider;
import log2.UiLog;

public final class BinderDeathHandler implements IBinder.DeathRecipient {
    public final Object target;
    public final int kind;

    public BinderDeathHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind 0 watches the account service, any other kind a dialog client
    @Override
    public final void binderDied() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Kind 0 needs a Context target, or the cast throws ClassCastException.
                BinderProvider.onServiceDied((Context) target);
                break;
            default:
                DialogClientImpl dialogClientImpl = (DialogClientImpl) target;
                UiLog.logWarningTagged("DialogClientImpl", "notify dialog binder died");
                // Only the dead interface reference is cleared; the client object itself stays in
                // place.
                dialogClientImpl.uiIpcInterface = null;
                break;
        }
    }
}
