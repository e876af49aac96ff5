/*
 * Handles a negative-button click for two activities, chosen by action. Action 0 tells the USB
 * dialog activity that the dialog was cancelled. Any other action records a traffic reminder flag,
 * sends a system event and closes the dialog.
 */
package app.dialog.devicediscovery;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity;
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity;

import hotspot.listener.StateCallback;

import log2.UiLog;

import sysevent.SysEvent;
import sysevent.SysEventTopic;

/**
 * With action 0 the activity must be a UsbDialogActivity, and with any other value a
 * BrabeZaActivity, or the cast throws ClassCastException.
 */
public final class ReminderButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public ReminderButtonListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.action) {
            case 0:
                int i3 = UsbDialogActivity.DEFAULT_FLAG;
                ((UsbDialogActivity) appCompatActivity).notifyDialogCancel();
                return;
            default:
                BrabeZaActivity brabeZaActivity = (BrabeZaActivity) appCompatActivity;
                int i4 = BrabeZaActivity.DEFAULT_FLAGS;
                UiLog.logInfoTagged("BrabeZaActivity", "negativeButtonListener click");
                // Device-protected storage can be read before the user unlocks the device, so the
                // flag written here is available during direct boot; apply writes asynchronously.
                Context createDeviceProtectedStorageContext = brabeZaActivity.createDeviceProtectedStorageContext();
                createDeviceProtectedStorageContext.getSharedPreferences("oaf_config_status", Context.MODE_PRIVATE).edit().putBoolean("traffic_remind", true).apply();
                ((StateCallback) brabeZaActivity.trafficDataLazy.getValue()).onEvent(new SysEvent(SysEventTopic.Topic43.INSTANCE, null));
                // The dialog is finished only after the preference write is queued and the Topic43
                // event, with a null payload, has been passed to the lazily resolved traffic
                // StateCallback.
                brabeZaActivity.finishDialog();
                return;
        }
    }
}
