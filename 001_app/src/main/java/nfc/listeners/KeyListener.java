/*
 * Handles dialog key events for three different owners, chosen by the type given at construction.
 * Type 0 treats the target as a FullScreenPanelFragment, type 1 as a DialogUtil.DialogCallback,
 * and any other value as a DeviceConnectDialogActivity. Each branch casts the target without
 * checking, so the type and target must agree. Every branch returns false, so the event is never
 * reported as consumed.
 */
package nfc.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.dialog3.DialogUtil;
import app.logging.ServiceLogger;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

public final class KeyListener implements DialogInterface.OnKeyListener {
    public final int type;
    public final Object target;

    public KeyListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int code, KeyEvent keyEvent) {
        int type = this.type;
        switch (type) {
            case 0:
                FullScreenPanelFragment panelFragment = (FullScreenPanelFragment) target;
                int initialState = FullScreenPanelFragment.INITIAL_STATE;
                boolean shouldDismiss = false;
                // Branch 0 reacts to key code 4 only at action 1, while branch 1 reacts at action
                // 0, so the two owners fire on different phases of the same key.
                if (code == 4 && keyEvent.getAction() == 1) {
                    shouldDismiss = true;
                }

                if (shouldDismiss) {
                    System.currentTimeMillis();
                    panelFragment.getClass();

                    PreferenceFragmentCompat preferenceFragment = panelFragment.operationInstructionsFragment;
                    // Throws NullPointerException here if the instructions fragment is null,
                    // before the parent dialog is touched.
                    preferenceFragment.getClass();

                    Fragment parentFragment = panelFragment.getParentFragment();
                    DialogFragment dialogFragment = null;
                    if (parentFragment instanceof COUIBottomSheetDialogFragment) {
                        dialogFragment = ((COUIBottomSheetDialogFragment)parentFragment);
                    }

                    // Makes the hosting bottom-sheet dialog fragment cancelable again. Nothing
                    // happens when the parent is a different fragment type or absent.
                    if (dialogFragment != null) {
                        dialogFragment.setCancelable(true);
                    }

                }

                break;
            case 1:
                DialogUtil.DialogCallback callback = (DialogUtil.DialogCallback) target;
                ServiceLogger.logInfo("DialogUtil", "setOnKeyListener");
                if (code == 4 && keyEvent.getAction() == 0) {
                    // Dismisses the shared static connectDialog and clears it before calling
                    // onBack, so a later key press skips the dismiss. onBack still runs when no
                    // dialog was set.
                    AppCompatDialog nfcGrantDialog = DialogUtil.connectDialog;
                    if (nfcGrantDialog != null) {
                        nfcGrantDialog.dismiss();
                        DialogUtil.connectDialog = null;
                    }
                    callback.onBack();
                }
                break;
            default:
                DeviceConnectDialogActivity dialogActivity = (DeviceConnectDialogActivity) target;
                // For this owner, key code 4 dismisses mConnectDialog whatever the action, but
                // only when the dialog exists and is showing.
                if (code == 4) {
                    Dialog dialog = dialogActivity.mConnectDialog;
                    if (dialog != null && dialog.isShowing()) {
                        dialogActivity.mConnectDialog.dismiss();
                    }
                } else {
                    int backKeyBehavior = DeviceConnectDialogActivity.DEFAULT_VALUE;
                    dialogActivity.getClass();

                }
                break;
        }

        return false;
    }
}
