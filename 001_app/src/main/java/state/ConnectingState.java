package state;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.appcore.connect.ui.view.ConnectingView;

/** Callback of the connecting page: the page's click listeners reach the dialog activity through it. */
public final class ConnectingState implements ConnectingView.ConnectingCallback {
    public final DeviceConnectDialogActivity activity;

    public ConnectingState(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }
}
