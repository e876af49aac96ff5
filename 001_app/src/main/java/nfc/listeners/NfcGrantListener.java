/*
 * Reacts to the result of a grant request for PadNfcConnectSettingsFragment. On success it stores
 * the switch state through CommonUtils using the fragment's activity. On failure it finishes that
 * activity.
 */
package nfc.listeners;

import android.app.Activity;

import app.dialog.callback.GrantCallback;
import utils.CommonUtils;
import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.PadNfcConnectSettingsFragment;

public final class NfcGrantListener implements GrantCallback {
  public final PadNfcConnectSettingsFragment fragment;

  public NfcGrantListener(PadNfcConnectSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onGrantFailed() {
    ServiceLogger.logVerbose("PadNfcConnectSettingsFragment", "onGrantedFail, failCode = -1");
    Activity activity = fragment.activity;
    // Skips finish when the activity is null, already finishing or destroyed.
    if (activity != null && !activity.isFinishing() && !fragment.activity.isDestroyed()) {
      fragment.activity.finish();
    }

  }

  @Override
  public final void onGrantedSuccess() {
    ServiceLogger.logInfo("PadNfcConnectSettingsFragment", "onGrantedSuccess");
    CommonUtils.setOafSwitchState(fragment.activity);
  }
}
