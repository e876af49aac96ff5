/*
 * Button listener whose behaviour is picked by kind: kind 0 closes the shared bluetooth dialog and
 * reports onCancel, while any other value closes the shared connect dialog, reports onPositive and
 * then turns on the default Bluetooth adapter if the adapter API says it is off.
 */
package app.dialog3;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

import bluetooth3.BluetoothAdapterApi;

public final class BluetoothEnableClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DialogUtil.DialogCallback callback;

    public BluetoothEnableClickListener(DialogUtil.DialogCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Only 0 is matched explicitly; every other kind, not just 1, falls into the default
        // branch.
        switch (this.kind) {
            case 0:
                if (DialogUtil.bluetoothDialog != null) {
                    DialogUtil.bluetoothDialog.dismiss();
                    DialogUtil.bluetoothDialog = null;
                }
                this.callback.onCancel();
                return;
            default:
                if (DialogUtil.connectDialog != null) {
                    DialogUtil.connectDialog.dismiss();
                    DialogUtil.connectDialog = null;
                }
                this.callback.onPositive();
                // onPositive runs before Bluetooth is switched on, so the callback sees the
                // earlier state; a device with no default adapter skips enabling.
                if (!BluetoothAdapterApi.create().isEnabled()) {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        defaultAdapter.enable();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
