/*
 * Holds one static AlertDialog reference per dialog kind and builds the PC strengthen permission
 * dialog, whose buttons and key events go to listener classes that dismiss the dialog and null the
 * matching field. Because dismissers clear the fields, the show method can test the field together
 * with isShowing to avoid opening a second strengthen dialog.
 */
package app.dialog3;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.appcore.R;

import app.dialog.callback.GrantCallback;
import app.logging.ServiceLogger;
import config.AppConfig2;

public final class DialogUtil {
    /**
     * Listeners and helpers reset these to null after dismissing; a non-null value only means a
     * reference is held, so callers also check isShowing.
     */
    public static AlertDialog strengthenDialog = null;
    public static AlertDialog bluetoothDialog = null;
    public static AlertDialog nfcDialog = null;
    public static AlertDialog screenshotDialog = null;
    public static AlertDialog connectDialog = null;

    /**
     * Returns true only when a connect dialog is held and showing, then dismisses it and clears
     * the field; a dialog that is held but hidden stays referenced, and the method returns false.
     */
    public static boolean dismissConnectDialog() {
        AlertDialog alertDialog = connectDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return false;
        }
        connectDialog.dismiss();
        connectDialog = null;
        return true;
    }

    public static boolean dismissBluetoothDialog() {
        AlertDialog alertDialog = bluetoothDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return false;
        }
        bluetoothDialog.dismiss();
        bluetoothDialog = null;
        return true;
    }

    /**
     * Acts on strengthenDialog, not nfcDialog, with the same showing-only rule as the other
     * helpers.
     */
    public static boolean dismissNfcDialog() {
        AlertDialog alertDialog = strengthenDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return false;
        }
        strengthenDialog.dismiss();
        strengthenDialog = null;
        return true;
    }

    /**
     * Callback shared by all the listeners: only onPositive must be implemented, while cancel,
     * dismiss and back default to doing nothing, so a caller overrides just the events it needs.
     */
    public interface DialogCallback {
        void onPositive();

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void onBack() {
        }
    }

    public static void noOp() {
    }

    /**
     * Shows nothing when a strengthen dialog is already showing or the context is null; in both
     * cases the grant callback is not called.
     */
    public static void showPcStrengthenDialog(Context context, boolean boolIsStrengthenSwitchOpen, final GrantCallback grantCallback) {
        ServiceLogger.logInfo("DialogUtil", "showPCStrengthDialog, oafState = " + boolIsStrengthenSwitchOpen);
        int[] strengthenFeatureStringId = NfcUtil.featureIds;
        // Cancel and back both map to onGrantFailed, so the caller sees one failure outcome
        // whichever way the user declines.
        DialogCallback dialogCallback = new DialogCallback() {
            @Override
            public void onCancel() {
                grantCallback.onGrantFailed();
            }

            @Override
            public void onPositive() {
                ServiceLogger.logInfo("DialogUtil", "positiveClick");
                grantCallback.onGrantedSuccess();
            }

            @Override
            public void onBack() {
                grantCallback.onGrantFailed();
            }
        };
        if (strengthenDialog != null && strengthenDialog.isShowing()) {
            ServiceLogger.logInfo("DialogUtil", "mOpenStrengthenDialog is showing");
        } else if (context != null) {
            ServiceLogger.logInfo("DialogUtil", "showPcOpenStrengthenDialog");
            String enhancementPath = SettingUtils.getEnhancementPath(context);
            StringBuilder sb = new StringBuilder();
            sb.append("is exp====");
            sb.append(NfcUtil.isForeignRegion());
            ServiceLogger.logInfo("DialogUtil", sb.toString());
            // The title depends on region: the foreign-region variant formats the app name into
            // its string.
            String title = NfcUtil.isForeignRegion() ? String.format(context.getString(R.string.strengthen_dialog_exp_open_oaf_title), context.getString(R.string.app_name)) : context.getString(R.string.open_strengthen_dialog_title);
            Context contextWrapper = new ContextThemeWrapper(context, R.style.AppNoTitleTheme);
            String unused = AppConfig2.TAG;
            AppConfig2.Holder.INSTANCE.applyTheme(contextWrapper);
            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(contextWrapper);
            builder.setTitle(title);
            // Only the first entry of NfcUtil.featureIds is used, formatted into the message
            // together with the enhancement path.
            builder.setMessage(String.format(context.getString(R.string.open_strengthen_dialog_msg_one), context.getString(strengthenFeatureStringId[0]), enhancementPath));
            builder.setNegativeButton(R.string.open_strengthen_dialog_btn_cancel, new PermissionDialogClickListener(dialogCallback, 0));
            builder.setPositiveButton(R.string.open_strengthen_dialog_btn_open, new CallbackClickListener(dialogCallback, 1));
            // setCancelable(false) stops the dialog from cancelling itself, so the key listener is
            // what closes it and reports onBack.
            strengthenDialog = builder.setCancelable(false).setOnKeyListener(new BackKeyDismissListener(dialogCallback)).create();
            strengthenDialog.getWindow().setType(2038);
            strengthenDialog.show();
        }
    }

    /**
     * Does the same work on strengthenDialog as dismissNfcDialog, but returns no result.
     */
    public static void dismissStrengthenDialog() {
        AlertDialog alertDialog = strengthenDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return;
        }
        strengthenDialog.dismiss();
        strengthenDialog = null;
    }

}
