package com.oplus.interconnect.nfc.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.oplus.peldato.appcore.R;

import app.dialog3.DialogUtil;
import app.logging.ServiceLogger;
import nfc.listeners.NearUnlockClickListener;
import nfc.listeners.NfcGrantListener;
import nfc.listeners.SupportAppClickListener;
import nfc.listeners.ToggleGrantListener;
import nfc.settings.NearInteractionSettings;
import nfc.statistics.NfcStatistics;

/**
 * The pad's settings page for the near-interaction switch, with entries for near unlock and the
 * supported apps. Like the phone's page, it shows the strengthen dialog while the feature is not
 * enabled, and turning the switch on first goes through that dialog.
 */
public class PadNfcConnectSettingsFragment extends BaseSettingsFragment implements
        Preference.OnPreferenceChangeListener {
    public static final int PLACEHOLDER_ID = 0;

    public FragmentActivity activity;
    public COUISwitchPreference nearSwitch;

    @Override
    public final String getTitle() {
        return getString(R.string.nfc_function_name_new);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLogger.logInfo("PadNfcConnectSettingsFragment", "onCreate");
        addPreferencesFromResource(com.oplus.interconnect.service.R.xml.fragment_nfc_connect_settings_pad);
        activity = getActivity();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Checked on every start, so the dialog comes back while the feature is not enabled.
        if (NearInteractionSettings.getFeatureState() == 0 || !NearInteractionSettings.isFeatureEnabled()) {
            DialogUtil.showPcStrengthenDialog(mContext, NearInteractionSettings.isFeatureEnabled(),
                    new NfcGrantListener(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        nearSwitch = findPreference("nfc_near_switch");
        if (nearSwitch != null) {
            nearSwitch.setOnPreferenceChangeListener(this);
            // The stored value is inverted: 1 means off, any other value means on.
            nearSwitch.setChecked(NearInteractionSettings.getNearInteractionState(mContext) != 1);
        }
        Preference nearUnlock = findPreference("nfc_near_unlock");
        if (nearUnlock != null) {
            nearUnlock.setOnPreferenceClickListener(new NearUnlockClickListener(this));
        }
        Preference supportApp = findPreference("nfc_near_support_app");
        if (supportApp != null) {
            supportApp.setOnPreferenceClickListener(new SupportAppClickListener(this));
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        if ("nfc_near_switch".equals(preference.getKey())) {
            boolean toggleValue = (Boolean) object;
            ServiceLogger.logInfo("PadNfcConnectSettingsFragment", "toggleValue " + toggleValue);
            // Turning on while the feature is not enabled waits for the dialog's grant.
            if (toggleValue && !NearInteractionSettings.isFeatureEnabled()) {
                DialogUtil.showPcStrengthenDialog(mContext, false, new ToggleGrantListener(this));
            } else {
                setToggleValue(toggleValue);
            }
        }
        return false;
    }

    /**
     * Sets the switch, stores 0 for on or 1 for off, then reports the change to statistics.
     */
    public final void setToggleValue(boolean newStatus) {
        if (nearSwitch != null) {
            nearSwitch.setChecked(newStatus);
        }
        NearInteractionSettings.setNearInteractionState(newStatus ? 0 : 1, mContext);
        NfcStatistics.reportNearConnectSwitch(mContext);
    }
}
