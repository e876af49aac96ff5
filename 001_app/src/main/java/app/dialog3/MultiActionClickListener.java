/*
 * One click listener class serves three unrelated dialogs, selected by kind, and target is cast to
 * the type that branch expects. Kind 0 closes the NFC dialog and reports cancel, kind 1 confirms a
 * USB authorization, and any other kind confirms the traffic reminder dialog. A target of the
 * wrong type for its kind fails with a ClassCastException at click time.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity;
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity;

import app.statistics2.DialogStatistics;
import hotspot.listener.StateCallback;
import kotlin.Unit;
import log2.UiLog;
import sysevent.SysEvent;
import sysevent.SysEventTopic;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                DialogUtil.DialogCallback dialogCallback = (DialogUtil.DialogCallback) this.target;
                if (DialogUtil.nfcDialog != null) {
                    DialogUtil.nfcDialog.dismiss();
                    DialogUtil.nfcDialog = null;
                }
                dialogCallback.onCancel();
                return;
            case 1:
                UsbDialogActivity usbDialogActivity = (UsbDialogActivity) this.target;
                int i = UsbDialogActivity.DEFAULT_FLAG;
                usbDialogActivity.getClass();
                // The bundle carries the USB data and the allowed flag only when usbData is
                // non-null, and the remind flag only when the second checkbox exists and is
                // checked, so it may be sent empty.
                Bundle bundle = new Bundle();
                String permissionList = usbDialogActivity.usbData;
                if (permissionList != null) {
                    bundle.putString("usb_data", permissionList);
                    bundle.putBoolean("usb_allowed", true);
                }
                if (usbDialogActivity.secondCheckBox != null && usbDialogActivity.secondCheckBox.isChecked()) {
                    bundle.putBoolean("usb_remind", true);
                }
                Unit unused = Unit.INSTANCE;
                // A RemoteException from the request is logged and swallowed, so the result is
                // still uploaded and the dialog still dismissed; if no IPC interface is set,
                // nothing is sent.
                try {
                    if (usbDialogActivity.ipcInterface != null) {
                        usbDialogActivity.ipcInterface.request("NOTIFY_CLIENT_USB_DIALOG_METHOD", "dialog_ok", "", bundle);
                    }
                } catch (RemoteException e) {
                    UiLog.logError("UsbDialogActivity", e);
                }
                DialogStatistics.uploadUsbAuthorizeResult(1);
                usbDialogActivity.dismissBottomDialog();
                return;
            default:
                BrabeZaActivity brabeZaActivity = (BrabeZaActivity) this.target;
                int i2 = BrabeZaActivity.DEFAULT_FLAGS;
                UiLog.logInfoTagged("BrabeZaActivity", "positiveButtonListener click");
                // traffic_remind stores the negation of dialogShowing, written to device protected
                // storage, which is readable before the user unlocks the device.
                brabeZaActivity.createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", Context.MODE_PRIVATE).edit().putBoolean("traffic_remind", !brabeZaActivity.dialogShowing).apply();
                ((StateCallback) brabeZaActivity.trafficDataLazy.getValue()).onError(new SysEvent(SysEventTopic.BrabeZaConfirmed.INSTANCE, null));
                // The dialog is finished only after the confirmed event has been passed to the
                // state callback.
                brabeZaActivity.finishDialog();
                return;
        }
    }
}
