/*
 * Handles grant results for TouchInteractionSettingsFragment. On success it stores the switch
 * state using the fragment's context. On failure it finishes the fragment's activity.
 */
package nfc.listeners;

import android.app.Activity;

import app.dialog.callback.GrantCallback;
import utils.CommonUtils;
import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.TouchInteractionSettingsFragment;

public final class TouchGrantListener implements GrantCallback {
    public final TouchInteractionSettingsFragment fragment;

    public TouchGrantListener(TouchInteractionSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGrantedSuccess() {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onGrantedSuccess");
        CommonUtils.setOafSwitchState(fragment.context);
    }

    @Override
    public final void onGrantFailed() {
        ServiceLogger.logVerbose("NfcConnectSettingsFragment", "onGrantedFail, failCode = -1");
        TouchInteractionSettingsFragment fragment = this.fragment;
        Activity activity = fragment.activity;
        // Finishing is skipped when the activity is null, already finishing or destroyed, so a
        // callback that arrives after teardown does nothing.
        if (activity != null && !activity.isFinishing() && !fragment.activity.isDestroyed()) {
            fragment.activity.finish();
        }

    }
}
