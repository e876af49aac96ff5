/*
 * Opens SupportAppActivity from the fragment's context when the preference is clicked. If the
 * activity cannot be resolved, it logs an error instead of crashing. Unlike
 * TouchSupportAppClickListener, it adds no intent flags, and it returns false so the click counts
 * as unhandled.
 */
package nfc.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.preference.Preference;

import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.PadNfcConnectSettingsFragment;
import com.oplus.interconnect.nfc.ui.SupportAppActivity;

public final class SupportAppClickListener implements Preference.OnPreferenceClickListener {
  public final PadNfcConnectSettingsFragment fragment;

  public SupportAppClickListener(PadNfcConnectSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    PadNfcConnectSettingsFragment fragment = this.fragment;
    ServiceLogger.logInfo("PadNfcConnectSettingsFragment", "click nfc near support app button");
    try {
      Intent activityIntent = new Intent(fragment.context, SupportAppActivity.class);
      fragment.context.startActivity(activityIntent);
    } catch (ActivityNotFoundException e) {
      ServiceLogger.logError("PadNfcConnectSettingsFragment", "NO Find Activity");
    }

    return false;
  }
}
