package connectdialog;

import androidx.lifecycle.Observer;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

import fold.UiConfig.FoldState;

/** Keeps the dialog's fold status current and resizes the sheet when the device folds or unfolds. */
public final class FoldStateObserver implements Observer<Object> {
    public final DeviceConnectDialogActivity activity;

    public FoldStateObserver(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object status) {
        activity.mFoldStatus = (FoldState) status;
        activity.updateDialogSize();
    }
}
