/*
 * On a granted request, saves the switch state through CommonUtils and then turns the fragment's
 * toggle on. A failed grant is only logged and leaves both the toggle and the activity unchanged.
 */
package nfc.listeners;

import app.dialog.callback.GrantCallback;
import utils.CommonUtils;
import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.PadNfcConnectSettingsFragment;

public final class ToggleGrantListener implements GrantCallback {
    public final PadNfcConnectSettingsFragment fragment;

    public ToggleGrantListener(PadNfcConnectSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGrantedSuccess() {
        PadNfcConnectSettingsFragment fragment = this.fragment;
        CommonUtils.setOafSwitchState(fragment.activity);
        fragment.setToggleValue(true);
    }

    @Override
    public final void onGrantFailed() {
        ServiceLogger.logVerbose("PadNfcConnectSettingsFragment", "toggleValue onGrantedFail, failCode = -1");
    }
}
