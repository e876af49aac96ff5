package state;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.appcore.connect.ui.view.ConnectFailedView;

/** Callback of the connect-failed page: the page's click listeners reach the dialog activity through it. */
public final class ConnectFailedState implements ConnectFailedView.ConnectFailedCallback {
    public final DeviceConnectDialogActivity activity;

    public ConnectFailedState(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }
}
