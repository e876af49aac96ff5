/*
 * Finishes the held GrantPermissionActivity whenever a dialog this listener is registered on is
 * dismissed, whatever caused the dismissal.
 */
package app.ui;

import android.content.DialogInterface;

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity;

public final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The activity ended on dismiss, fixed at construction.
     */
    public final GrantPermissionActivity activity;

    public PermissionDismissListener(GrantPermissionActivity grantPermissionActivity) {
        this.activity = grantPermissionActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
