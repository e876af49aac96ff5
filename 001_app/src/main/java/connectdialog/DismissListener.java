package connectdialog;

import android.content.DialogInterface;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

/** Ends the host activity once its connect sheet has gone, however it was dismissed. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final DeviceConnectDialogActivity activity;

    public DismissListener(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
