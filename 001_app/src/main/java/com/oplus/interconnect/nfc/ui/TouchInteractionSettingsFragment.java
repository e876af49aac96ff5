/*
 * Settings screen for the near-interaction switch, plus an NFC prompt preference shown only while
 * the NFC adapter is off. updateViewState runs on every resume and after a day/night flip. It
 * re-finds the preferences, syncs the prompt with the adapter, maps the stored near-interaction
 * state onto the switch (1 is off, anything else on) and registers AdapterStateReceiver so later
 * adapter broadcasts keep the prompt in step. Turning the switch on while
 * NearInteractionSettings.isFeatureEnabled is false first shows a grant dialog, and only
 * onGrantedSuccess writes the state; every other change goes straight through onNearSwitchClicked.
 * onStart, onViewStateRestored and theme switches can bring that grant dialog back.
 */
package com.oplus.interconnect.nfc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;

import utils.CommonUtils;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.interconnect.nfc.ui.widgets.NfcGuideSettingPreference;
import com.oplus.interconnect.nfc.ui.widgets.NfcPreference;
import com.oplus.peldato.appcore.R;

import app.dialog.callback.GrantCallback;
import app.dialog.callback.NfcSettingsCallback;
import app.dialog3.DialogUtil;
import app.dialog3.NfcUtil;
import app.dialog3.StatusBarUtils;
import app.logging.ServiceLogger;
import config.AppConfig2;
import theme.ThemeColorUtil;
import nfc.listeners.OperateDesListener;
import nfc.listeners.TouchGrantListener;
import nfc.listeners.TouchSupportAppClickListener;
import nfc.settings.NearInteractionSettings;
import nfc.statistics.NfcStatistics;

public class TouchInteractionSettingsFragment extends BaseSettingsFragment implements
        Preference.OnPreferenceChangeListener {
    public static final int PLACEHOLDER_ID = 0;

    /**
     * Found in onCreateView from the toolbar's settings menu; it stays null when the layout has no
     * toolbar.
     */
    public MenuItem operateDesItem;
    public FragmentActivity activity;
    public COUIToolbar toolbar;
    /**
     * Refreshed on every updateViewState, because setPreferencesFromResource in
     * onConfigurationChanged replaces the switch object.
     */
    public COUISwitchPreference nearSwitch;
    /**
     * Read by AdapterStateReceiver, which ignores broadcasts while this is still null.
     */
    public NfcPreference nfcPreference;
    public NfcSettingsCallback toolbarCallback;
    /**
     * Created lazily in updateViewState and reused afterwards; onDestroy unregisters it only if it
     * was ever created.
     */
    public AdapterStateReceiver adapterStateReceiver;

    /**
     * Holds only the UI_MODE_NIGHT_MASK bits; onConfigurationChanged compares against it to act
     * only on real day/night flips.
     */
    public int uiMode = 0;
    /**
     * Created with the fragment; onCreateView attaches it to the toolbar menu whenever a toolbar
     * exists.
     */
    public final OperateDesListener menuItemClickListener = new OperateDesListener(this);

    @Override
    public final String getTitle() {
        return getString(R.string.nfc_function_name_new);
    }

    public final void updateViewState() {
        PreferenceScreen root = findPreference("nfc_root");
        NfcGuideSettingPreference nfcNearDes = findPreference("prf_nfc_desc");
        nearSwitch = findPreference("nfc_near_switch");
        nfcPreference = findPreference("prf_nfc");
        // A null adapter, meaning no NFC hardware, counts as open so the NFC prompt stays hidden
        // on such devices.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mContext);
        boolean isNfcOpen;
        if (adapter == null) {
            ServiceLogger.logInfo("NfcUtils", "设备不支持NFC功能!");
            isNfcOpen = true;
        } else {
            isNfcOpen = adapter.isEnabled();
        }
        // Example: an adapter that is present but disabled gives isNfcOpen false, so the prompt
        // becomes visible.
        if (isNfcOpen) {
            nfcPreference.setVisible(false);
        } else {
            nfcPreference.setVisible(true);
        }
        // The listener is set on the current switch object each time, because a reloaded tree
        // holds a fresh switch without it.
        nearSwitch.setOnPreferenceChangeListener(this);
        int[] featureIds = NfcUtil.featureIds;

        if (toolbar != null) {
            int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                toolbar.setTitleTextColor(Color.WHITE);
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.default_color_d9000000));
            }
        }

        // The more-apps entry may be missing from the loaded screen; only when found does it get
        // the click listener.
        Preference preference = (COUIJumpPreference) findPreference("nfc_near_support_app");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new TouchSupportAppClickListener(this));
        }

        // The stored value is inverted: 1 unchecks the switch, while 0 or any other value checks
        // it. This matches onNearSwitchClicked, which writes 0 for on and 1 for off.
        int isNfcNearSwitch = NearInteractionSettings.getNearInteractionState(mContext);
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "isNfcNearSwitch = " + isNfcNearSwitch);
        if (isNfcNearSwitch == 1) {
            nearSwitch.setChecked(false);
        } else {
            nearSwitch.setChecked(true);
        }
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "updateAllViewState");

        if (adapterStateReceiver == null) {
            adapterStateReceiver = new AdapterStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

        // Registered on the fragment's context. Adapter state changes reach the receiver until
        // onDestroy unregisters it.
        mContext.registerReceiver(adapterStateReceiver, filter);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof NfcSettingsCallback) {
            toolbarCallback = (NfcSettingsCallback) context;
        } else {
            ServiceLogger.logError("NfcConnectSettingsFragment",
                    "NfcSettingsActivity must implement ToolbarCallback");
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "newMode ==" + newMode + "currentMode== " + this.uiMode);
        // A configuration change that leaves day/night unchanged does nothing, leaving any open
        // dialog untouched.
        if (newMode == uiMode) {
            return;
        }
        uiMode = newMode;
        switch (newMode) {
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_YES:
                String tag = AppConfig2.TAG;
                AppConfig2.Holder.INSTANCE.applyTheme(activity);
                // Replaces the whole preference tree. No listeners are copied across;
                // updateViewState below re-finds the preferences and attaches them again.
                setPreferencesFromResource(com.oplus.interconnect.service.R.xml.fragment_nfc_connect_settings, null);
                activity.getWindow().setStatusBarColor(this.activity.getColor(R.color.default_color));
                Context themeContext = new ContextThemeWrapper(activity,
                        com.support.appcompat.R.style.Theme_COUI_Main);
                AppConfig2.Holder.INSTANCE.applyTheme(themeContext);
                this.activity.getWindow().getDecorView().setBackgroundColor(ThemeColorUtil.getAttrColor(
                        com.support.appcompat.R.attr.couiColorBackgroundWithCard, themeContext));
                if(StatusBarUtils.isNightMode(activity)){
                    StatusBarUtils.applyNightStatusBar(activity);
                }else {
                    StatusBarUtils.applyDayStatusBar(activity);
                }
                if (toolbar != null) {
                    ServiceLogger.logInfo("NfcConnectSettingsFragment", "refreshToolbar");
                    toolbar.refresh();
                }
                updateViewState();
                // When DialogUtil.dismissNfcDialog returns true, the grant dialog is shown again
                // if the feature state is 0 or the feature is disabled, the same condition onStart
                // uses.
                if (DialogUtil.dismissNfcDialog()) {
                    ServiceLogger.logInfo("NfcConnectSettingsFragment",
                            "ui mode is change and open strengthen is show");
                    int state = NearInteractionSettings.getFeatureState();
                    if (state == 0 || !NearInteractionSettings.isFeatureEnabled()) {
                        DialogUtil.showPcStrengthenDialog(mContext,
                                NearInteractionSettings.isFeatureEnabled(), new TouchGrantListener(this));
                    }
                }
                break;
            // Reached for UI_MODE_NIGHT_UNDEFINED. Instead of re-theming, it closes the dialog
            // held by DialogUtil.
            default:
                DialogUtil.dismissStrengthenDialog();
                break;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onCreate");
        addPreferencesFromResource(com.oplus.interconnect.service.R.xml.fragment_nfc_connect_settings);

        Resources resources = mContext.getResources();
        activity = getActivity();
        // Without an activity the method returns before the status-bar colour and uiMode are set,
        // leaving the cached activity null.
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.default_color));
        uiMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }

        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getColor(R.color.default_color));
            // The menu is inflated only when the toolbar exists, and menuItemClickListener handles
            // its item clicks.
            toolbar.inflateMenu(R.menu.settings_menu);
            operateDesItem = toolbar.getMenu().findItem(R.id.operate_des_switch);
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }

        COUIRecyclerView listView = (COUIRecyclerView) getListView();
        if (listView != null) {
            listView.setDispatchEventWhileOverScrolling(true);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onDestroy");

        if (adapterStateReceiver != null) {
            mContext.unregisterReceiver(adapterStateReceiver);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        toolbarCallback = null;
    }

    @Override
    public final void onPause() {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onPause");
        super.onPause();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        boolean toggleValue;
        String key = preference.getKey();
        // Only nfc_near_switch is handled; any other key falls through and the method still
        // returns false.
        switch (key) {
            case "nfc_near_switch":
                toggleValue = (Boolean) object;
                ServiceLogger.logInfo("NfcConnectSettingsFragment", "toggleValue " + toggleValue);
                // Switching on while the feature is disabled defers to the grant dialog. Switching
                // off, or switching on with the feature already enabled, is applied immediately.
                if (toggleValue && !NearInteractionSettings.isFeatureEnabled()) {
                    boolean isPcStrengthenOpen = NearInteractionSettings.isFeatureEnabled();
                    DialogUtil.showPcStrengthenDialog(mContext, isPcStrengthenOpen, new GrantCallback() {
                        @Override
                        public final void onGrantedSuccess() {
                            // After a granted request, CommonUtils.setOafSwitchState runs first
                            // and then the switch is turned on and the state stored.
                            CommonUtils.setOafSwitchState(mContext);
                            onNearSwitchClicked(true);
                        }

                        @Override
                        public final void onGrantFailed() {
                            // A refused grant writes nothing, so the switch keeps its previous
                            // checked state.
                            ServiceLogger.logVerbose("NfcConnectSettingsFragment",
                                    "toggleValue onGrantedFail, failCode = -1");
                        }
                    });
                } else {
                    onNearSwitchClicked(toggleValue);
                }
                break;
        }
        // Returning false rejects the preference's own change. The switch therefore moves only
        // through setChecked in onNearSwitchClicked, which keeps a refused grant from leaving it
        // on.
        return false;
    }

    @Override
    public final void onResume() {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onResume");
        super.onResume();
        updateViewState();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void onNearSwitchClicked(boolean newStatus) {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onClickNearSwitch newValue = " + newStatus);
        // The switch must be set explicitly here because onPreferenceChange rejected the
        // framework's update.
        nearSwitch.setChecked(newStatus);
        if (newStatus) {
            // Writes 0 for on and 1 for off, the encoding updateViewState reads back.
            NearInteractionSettings.setNearInteractionState(0, mContext);
        } else {
            NearInteractionSettings.setNearInteractionState(1, mContext);
        }
        // Reported after every write, for both on and off.
        NfcStatistics.reportNearConnectSwitch(mContext);
    }

    @Override
    public final void onStart() {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onStart");
        super.onStart();

        // Checked on every start. Example: feature state 0 with the feature enabled still shows
        // the dialog, as does any state while the feature is disabled.
        int state = NearInteractionSettings.getFeatureState();
        if (state == 0 || !NearInteractionSettings.isFeatureEnabled()) {
            DialogUtil.showPcStrengthenDialog(mContext, NearInteractionSettings.isFeatureEnabled(),
                    new TouchGrantListener(this));
        }
    }

    @Override
    public final void onStop() {
        ServiceLogger.logInfo("NfcConnectSettingsFragment", "onStop");
        super.onStop();
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After a state restore, such as a rotation, the grant dialog is shown again whenever
        // DialogUtil.dismissNfcDialog returns true.
        if (DialogUtil.dismissNfcDialog()) {
            boolean isPcStrengthenOpen = NearInteractionSettings.isFeatureEnabled();
            DialogUtil.showPcStrengthenDialog(mContext, isPcStrengthenOpen,
                    new TouchGrantListener(this));
        }
    }

    public final class AdapterStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                // Broadcasts that arrive before updateViewState has found the preference are
                // dropped.
                if (nfcPreference == null) {
                    return;
                }
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mContext);
                boolean isNfcOpen;
                if (adapter == null) {
                    ServiceLogger.logInfo("NfcUtils", "设备不支持NFC功能!");
                    isNfcOpen = true;
                } else {
                    isNfcOpen = adapter.isEnabled();
                }
                // The same rule as updateViewState: a missing adapter counts as open. Visibility
                // changes only when it differs from the current value.
                if (isNfcOpen) {
                    if (nfcPreference.isVisible()) {
                        nfcPreference.setVisible(false);
                    }
                } else {
                    if (!nfcPreference.isVisible()) {
                        nfcPreference.setVisible(true);
                    }
                }
            }
        }
    }
}
