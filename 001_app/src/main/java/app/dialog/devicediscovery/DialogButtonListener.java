/*
 * Handles a dialog's negative button for two activities, chosen by action. Action 0 expects a
 * DialogActivity: it replaces the dialog state with a failed-pairing entry and unregisters the
 * Wi-Fi state receiver. Any other action expects a PermissionUpdateActivity: it records that
 * privacy was not agreed and closes the dialog. Passing the wrong activity type makes the cast
 * throw ClassCastException.
 */
package app.dialog.devicediscovery;

import app.codec.CommonUtils;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.pantaconnect.appcore.R;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.WifiStateReceiver;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel;
import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity;

import app.device5.DeviceInfo2;
import app.device5.ProtocolDeviceViewData;

import log2.UiLog;

import kotlinx.coroutines.flow.StateFlow;

import ui.dialog.DialogMode;
import ui.dialog.DialogUiState;
import ui.dialog.DialogUiStateUtil;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public DialogButtonListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.action) {
            case 0:
                DialogActivity dialogActivity = (DialogActivity) appCompatActivity;
                int i3 = DialogActivity.defaultValue;
                UiLog.logInfoTagged("DialogActivity", "negativeButtonListener click");
                DialogViewModel dialogViewModel = dialogActivity.getDialogViewModel();
                UiLog.logDebugTagged("DialogViewModel", "click wlan location dialog cancel");
                StateFlow<DialogUiState> uiState = dialogViewModel.getUiState();
                // Reads the entry at index 0 of the current UI state; its BLE tag and major type
                // carry into the new state.
                DeviceInfo2 viewDataAt = DialogUiStateUtil.getViewDataAt(uiState.getValue(), 0);
                // The new state holds a single protocol-device entry in
                // DEVICE_PAIR_CONNECTED_FAILED with an exit primary button. Major type 5 picks the
                // share title and any other value picks the connect title. The mode is
                // SINGLE_DEVICE_CONFIRMED, and false is passed as the third DialogUiState
                // argument.
                dialogViewModel.updateState(new DialogUiState(DialogMode.SINGLE_DEVICE_CONFIRMED, CommonUtils.arrayListOf(DeviceInfo2.newBuilder().setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE).setBleTag(viewDataAt.getBleTag()).setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_FAILED).setPrimaryButtonDescription(dialogViewModel.getContext().getString(R.string.oaf_discovery_exit)).setDialogTitle(viewDataAt.getProtocolDeviceViewData().getMajorType() == 5 ? dialogViewModel.getContext().getString(R.string.oaf_disable_location_wlan_switch_share) : dialogViewModel.getContext().getString(R.string.oaf_disable_location_wlan_switch_connect)).build()).build()), false));
                WifiStateReceiver wifiStateReceiver = dialogActivity.wifiStateReceiver;
                // Clearing the field after unregistering makes a second click skip this block,
                // since unregistering a receiver that is not registered throws
                // IllegalArgumentException.
                if (wifiStateReceiver != null) {
                    dialogActivity.unregisterReceiver(wifiStateReceiver);
                    dialogActivity.wifiStateReceiver = null;
                    return;
                }
                return;
            default:
                PermissionUpdateActivity permissionUpdateActivity = (PermissionUpdateActivity) appCompatActivity;
                int i4 = PermissionUpdateActivity.DEFAULT_FLAGS;
                // The privacy refusal is reported before the dialog is finished.
                permissionUpdateActivity.reportPrivacyAgree(false);
                permissionUpdateActivity.finishDialog();
                return;
        }
    }
}
