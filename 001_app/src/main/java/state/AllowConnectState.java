package state;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.appcore.connect.ui.view.AllowConnectView;

/** Callback of the allow page: the page's click listeners reach the dialog activity through it. */
public final class AllowConnectState implements AllowConnectView.AllowConnectCallback {
    public final DeviceConnectDialogActivity activity;

    public AllowConnectState(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }
}
