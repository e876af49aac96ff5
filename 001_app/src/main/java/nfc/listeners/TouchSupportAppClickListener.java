/*
 * Opens SupportAppActivity when the preference is clicked, starting it from the context of the
 * fragment, which is held here as a BaseSettingsFragment.
 */
package nfc.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.preference.Preference;

import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.BaseSettingsFragment;
import com.oplus.interconnect.nfc.ui.SupportAppActivity;
import com.oplus.interconnect.nfc.ui.TouchInteractionSettingsFragment;

public final class TouchSupportAppClickListener implements Preference.OnPreferenceClickListener {
    public final TouchInteractionSettingsFragment fragment;

    public TouchSupportAppClickListener(TouchInteractionSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        BaseSettingsFragment fragment = this.fragment;
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "click nfc near support app button");
        try {
            Intent activityIntent = new Intent(fragment.context, SupportAppActivity.class);
            activityIntent.addFlags(268435456);
            // If no activity matches, the exception is caught and logged, so the click has no
            // visible effect.
            fragment.context.startActivity(activityIntent);
        } catch (ActivityNotFoundException e) {
            ServiceLogger.logError("NfcConnectSettingsFragment", "NO Find Activity");
        }

        // Returns false whether or not the start succeeded, so the click is always reported as not
        // handled.
        return false;
    }
}
