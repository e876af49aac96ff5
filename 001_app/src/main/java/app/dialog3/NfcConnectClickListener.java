/*
 * Positive button of the NFC connect dialog: it closes and clears DialogUtil.bluetoothDialog,
 * reports onPositive, then tries to bring up Wi-Fi and Bluetooth, showing a toast when Wi-Fi is
 * not connected and Bluetooth is already on.
 */
package app.dialog3;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;

import com.oplus.peldato.appcore.R;

import app.wifi.WifiExtension;
import bluetooth3.BluetoothAdapterApi;
import nfc.listeners.ToastUtilKt;

public final class NfcConnectClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogUtil.DialogCallback callback;

    public NfcConnectClickListener(Context context, DialogUtil.DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogUtil.bluetoothDialog != null) {
            DialogUtil.bluetoothDialog.dismiss();
            DialogUtil.bluetoothDialog = null;
        }
        this.callback.onPositive();
        // isWifiEnabled is read again after the enable request, so which toast appears depends on
        // whether that request has taken effect by then.
        if (!WifiExtension.isWifiConnected()) {
            if (!WifiExtension.isWifiEnabled()) {
                WifiExtension.enableWifiSwitch();
            }
            if (BluetoothAdapterApi.create().isEnabled()) {
                if (!WifiExtension.isWifiEnabled()) {
                    ToastUtilKt.showToast(this.context, this.context.getString(R.string.nfc_connect_error_dialog_toast));
                } else {
                    ToastUtilKt.showToast(this.context, this.context.getString(R.string.nfc_bluetooth_close_dialog_toast));
                }
            }
        }
        // Runs whether or not Wi-Fi was connected; a device with no default adapter is left alone.
        if (!BluetoothAdapterApi.create().isEnabled()) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                defaultAdapter.enable();
            }
        }
    }
}
