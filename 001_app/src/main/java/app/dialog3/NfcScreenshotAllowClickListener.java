/*
 * Allow button of the NFC screenshot dialog: it closes and clears DialogUtil.screenshotDialog,
 * stores 1 under nfc_connect_setting_allow_screenshot, shows a toast and then reports onPositive.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.oplus.peldato.appcore.R;

import nfc.settings.NearInteractionSettings;

public final class NfcScreenshotAllowClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogUtil.DialogCallback callback;

    public NfcScreenshotAllowClickListener(Context context, DialogUtil.DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogUtil.screenshotDialog != null) {
            DialogUtil.screenshotDialog.dismiss();
            DialogUtil.screenshotDialog = null;
        }
        // The setting is written before onPositive runs, so the callback can already read the new
        // value.
        NearInteractionSettings.setSettingValue(this.context, 1, "nfc_connect_setting_allow_screenshot");
        Toast.makeText(this.context, this.context.getString(R.string.dialog_allow_screenshot_toast), 0).show();
        this.callback.onPositive();
    }
}
