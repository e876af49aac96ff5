/*
 * Closes and clears DialogUtil.screenshotDialog, shows the allow-screenshot toast and then reports
 * onCancel to the callback; unlike the NFC variant, it writes no setting and does not call
 * onPositive.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.oplus.peldato.appcore.R;

public final class ScreenshotAllowClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogUtil.DialogCallback callback;

    public ScreenshotAllowClickListener(Context context, DialogUtil.DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogUtil.screenshotDialog != null) {
            DialogUtil.screenshotDialog.dismiss();
            DialogUtil.screenshotDialog = null;
        }
        Toast.makeText(this.context, this.context.getString(R.string.dialog_allow_screenshot_toast), 0).show();
        // onCancel comes after the toast, so the message is already queued when the callback runs.
        this.callback.onCancel();
    }
}
