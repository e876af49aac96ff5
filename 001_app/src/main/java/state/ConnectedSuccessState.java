package state;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.appcore.connect.ui.view.ConnectedSuccessView;

/** Callback of the connect-success page: the page's click listeners reach the dialog activity through it. */
public final class ConnectedSuccessState implements ConnectedSuccessView.ConnectedSuccessCallback {
    public final DeviceConnectDialogActivity activity;

    public ConnectedSuccessState(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }
}
