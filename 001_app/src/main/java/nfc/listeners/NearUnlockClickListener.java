/*
 * Starts one of two actions in another app's package when the near-unlock preference is tapped,
 * choosing between them by whether the device has a secure lock. A missing target activity is
 * logged rather than thrown.
 */
package nfc.listeners;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.logging.ServiceLogger;

import com.oplus.interconnect.nfc.ui.PadNfcConnectSettingsFragment;

public final class NearUnlockClickListener implements Preference.OnPreferenceClickListener {
  public final PadNfcConnectSettingsFragment fragment;

  public NearUnlockClickListener(PadNfcConnectSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    ServiceLogger.logInfo("PadNfcConnectSettingsFragment", "click nfc near unlock button");
    
    KeyguardManager keyguardManager = (KeyguardManager) fragment.context.getSystemService(Context.KEYGUARD_SERVICE);
    try {
      // A missing KeyguardManager is treated like an unsecured device, and both send the
      // without-lock action.
      if (keyguardManager == null) {
        Intent intent = new Intent();
        intent.setPackage("com.oplus.padconnect");
        intent.setAction("com.oplus.padconnect.intent.action.nfcwithoutlock");
        intent.addFlags(268435456);
        fragment.context.startActivity(intent);
      } else if (keyguardManager.isDeviceSecure()) {
        Intent unlockIntent = new Intent();
        unlockIntent.setPackage("com.oplus.padconnect");
        unlockIntent.setAction("com.oplus.padconnect.intent.action.nfcunlock");
        unlockIntent.addFlags(268435456);
        fragment.context.startActivity(unlockIntent);
      } else {
        Intent noLockIntent = new Intent();
        noLockIntent.setPackage("com.oplus.padconnect");
        noLockIntent.setAction("com.oplus.padconnect.intent.action.nfcwithoutlock");
        noLockIntent.addFlags(268435456);
        fragment.context.startActivity(noLockIntent);
      }
    } catch (ActivityNotFoundException e) {
      ServiceLogger.logError("PadNfcConnectSettingsFragment", "NO Find Activity");
    } 
    
    // Returns false on every path, including after a failed start, so the click is left
    // unconsumed.
    return false;
  }
}
