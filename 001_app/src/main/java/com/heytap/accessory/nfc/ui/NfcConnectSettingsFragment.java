/*
 * Runs the NFC settings page: it inflates a preference screen from XML, binds its keyed
 * preferences to fields, and mirrors two stored integer settings (near-transfer and screenshot)
 * into switches. Switch changes go through permission or screenshot grant requests in
 * GrantRequester, are stored through NfcSettingsHelper and pushed with NfcSync. Entry points
 * onResume and onConfigurationChanged both rerun updateAllViewState, which must bind preferences
 * before reading state. A receiver for NFC adapter state changes hides or shows the NFC entry
 * while the page is alive, and a failed primary grant finishes the host activity.
 */
package com.heytap.accessory.nfc.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;

import app.AppContext;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.theme.a_2;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.accessory.discovery.GrantCallback;
import com.heytap.accessory.nfc.ui.widgets.NfcGuideSettingPreference;
import com.heytap.accessory.nfc.ui.widgets.NfcPreference;

import action.NfcActionHandler;
import sync.NfcSync;
import settings.NfcSettingsHelper;
import util.GrantRequester;
import util.NfcPermissionHelper;
import util.NfcSettingsLauncher;
import util.StatusBarHelper;

import log.Logger;

public class NfcConnectSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

    /* 标识 */
    private static final String TAG = "NfcConnectSettingsFragment";

    /* Nfc广播接收器 */
    private NfcStateReceiver nfcStateReceiver;

    private Long lastStatus = 0L;

    /* 首选项架构 */
    private PreferenceScreen preferenceScreen;

    /* 页面Toolbar */
    private COUIToolbar toolbar;

    /* Nfc模块入口 */
    private NfcPreference nfcPreference;

    /* Nfc互传开关 */
    private COUISwitchPreference nearSwitch;

    /* Nfc截屏开关 */
    private COUISwitchPreference screenshotSwitch;

    /* Nfc功能描述文本 */
    private NfcGuideSettingPreference descPreference;

    /* Activity */
    private Activity activity;

    /**
     * The toolbar is only found in onCreateView, so calls made before that pass null and do
     * nothing.
     */
    private void refreshToolbar(COUIToolbar toolbar) {
        if (toolbar != null) {
            Logger.info(TAG, "refreshToolbar");
            toolbar.p();
        }
    }

    /**
     * Stored value 1 checks the switch; any other value, including 0 or an unset default, unchecks
     * it.
     */
    private void updateScreenshotState() {
        int isAllowScreenshot = NfcSettingsHelper.getScreenshotState(AppContext.get());
        Logger.info(TAG, "isAllowScreenshot = " + isAllowScreenshot);
        if (isAllowScreenshot == 1) {
            screenshotSwitch.setChecked(true);
        }else {
            screenshotSwitch.setChecked(false);
        }
    }

    /**
     * The stored flag is inverted: 1 means the near switch is off, so the screenshot switch is
     * hidden and its state is not read. For stored 0, the near switch is checked, the screenshot
     * switch is shown and refreshed from storage.
     */
    private void updateNearSwitchState() {
        int isNfcNearSwitch = NfcSettingsHelper.getNearSwitchState(AppContext.get());
        Logger.info(TAG, "isNfcNearSwitch = " + isNfcNearSwitch);
        if (isNfcNearSwitch == 1) {
            nearSwitch.setChecked(false);
            screenshotSwitch.setVisible(false);
        }else {
            nearSwitch.setChecked(true);
            screenshotSwitch.setVisible(true);
            updateScreenshotState();
        }
    }

    /**
     * The receiver instance is created once and reused so that onDestroy can unregister the same
     * object; it is registered on the application context for adapter state broadcasts only.
     */
    private void registerNfcStateReceiver() {
        Logger.info(TAG, "updateAllViewState");
        if (nfcStateReceiver == null) {
            nfcStateReceiver = new NfcStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        AppContext.get().registerReceiver(nfcStateReceiver, filter);
    }

    /**
     * Either missing permission triggers the grant dialog, whose failure path finishes the
     * activity.
     */
    private void checkNfcPermission() {
        if (!NfcPermissionHelper.hasPrimaryPermission(context) || !NfcPermissionHelper.hasSecondaryPermission(context)) {
            showGrantDialog();
        }
    }

    /**
     * Fields are looked up again on every call because setPreferencesFromResource in
     * onConfigurationChanged replaces the whole hierarchy, leaving old references detached; the
     * casts assume the XML declares these keys with these types.
     */
    private void initPreferences() {
        preferenceScreen = (PreferenceScreen) findPreference("nfc_root");
        descPreference = (NfcGuideSettingPreference) findPreference("nfc_desc");
        nearSwitch = (COUISwitchPreference) findPreference("nfc_near_switch");
        screenshotSwitch = (COUISwitchPreference) findPreference("nfc_allow_screenshot");
        screenshotSwitch.setOnPreferenceChangeListener(this);
        nfcPreference = (NfcPreference) findPreference("nfc");

        // Sets the initial visibility; NfcStateReceiver keeps it in step with later adapter
        // changes.
        if (NfcSettingsLauncher.isNfcUnavailable(AppContext.get())) {
            nfcPreference.setVisible(false);
        }else {
            nfcPreference.setVisible(true);
        }

        nfcPreference.setActionHandler(
            new NfcActionHandler() {
                // Do nothing
            });

        nearSwitch.setOnPreferenceChangeListener(this);

        // The night bit is masked out of uiMode; in night mode -1 (all ARGB bits set) gives opaque
        // white titles, otherwise the dark theme color resource is used.
        if (toolbar != null){
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
                toolbar.setTitleTextColor(-1);
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.nfc_dark_8A000000));
            }
        }
    }

    /**
     * Order matters: preferences must be bound before the near switch state is applied to them.
     */
    private void updateAllViewState() {
        initPreferences();
        updateNearSwitchState();
        registerNfcStateReceiver();
    }

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static NfcConnectSettingsFragment newInstance() {
        Bundle args = new Bundle();
        NfcConnectSettingsFragment fragment = new NfcConnectSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turning on waits for the screenshot grant, and only onAllowed stores 1 and syncs; denial or
     * dismissal puts the switch back off. Turning off stores 0 and syncs at once without a prompt.
     */
    private void onAllowScreenshotChanged(boolean newValue) {
        Logger.info(TAG, "onClickAllowScreenshot newValue = " + newValue);
        if (newValue) {
            GrantRequester.requestScreenshotGrant(AppContext.get(), new GrantRequester.GrantResultListener() {
                @Override
                public void onAllowed() {
                    screenshotSwitch.setChecked(true);
                    NfcSettingsHelper.setScreenshotState(AppContext.get(), 1);
                    NfcSync.syncScreenshot(AppContext.get());
                }

                @Override
                public void onDenied() {
                    screenshotSwitch.setChecked(false);
                }

                @Override
                public void onDismissed() {
                    screenshotSwitch.setChecked(false);
                }
            });
        }else {
            screenshotSwitch.setChecked(false);
            NfcSettingsHelper.setScreenshotState(AppContext.get(), 0);
            NfcSync.syncScreenshot(AppContext.get());
        }
    }

    /**
     * Writes the inverted flag: true stores 0 and shows the screenshot switch with its stored
     * state, false hides it and stores 1; the new value is synced in both cases.
     */
    private void onNearSwitchChanged(boolean newValue) {
        Logger.info(TAG, "onClickNearSwitch newValue = " + newValue);
        nearSwitch.setChecked(newValue);
        if (newValue) {
            // Handle NFC Near
            NfcSettingsHelper.setNearSwitchState(AppContext.get(), 0);
            screenshotSwitch.setVisible(true);
            updateScreenshotState();
        }else {
            // Handle NFC Near Close
            screenshotSwitch.setVisible(false);
            NfcSettingsHelper.setNearSwitchState(AppContext.get(), 1);
        }
        NfcSync.syncNearSwitch(AppContext.get());
    }

    /**
     * Only when the strengthened dialog was up does a theme change re-check permissions, so a
     * dialog dropped by the change is shown again.
     */
    private void checkUiModeChange() {
        if (GrantRequester.isStrengthenShowing()) {
            Logger.info(TAG, "ui mode is change and open strengthen is show");
            checkNfcPermission();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masking keeps only the night bits, so the result is YES, NO or UNDEFINED.
        int currentMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Logger.info(TAG, "currentMode " + currentMode);
        // For a real day/night switch the page is re-themed and rebuilt; for any other value open
        // grant dialogs are dismissed and grant state is reset.
        if (currentMode == Configuration.UI_MODE_NIGHT_YES
            || currentMode == Configuration.UI_MODE_NIGHT_NO) {
            a_2.h().a(activity);
            // Replaces the preference hierarchy, which is why updateAllViewState follows to rebind
            // fields and state.
            setPreferencesFromResource(R.xml.nfc_settings_preference, null);
            activity.getWindow().setStatusBarColor(activity.getColor(R.color.oplus_navigation_theme_color));
            activity.getWindow().setBackgroundDrawableResource(R.color.oplus_navigation_theme_color);
            if (StatusBarHelper.isLightStatusBar(activity)) {
                StatusBarHelper.setLightStatusBar(activity, false);
            }else {
                StatusBarHelper.applyDefaultStatusBar(activity);
            }
            refreshToolbar(toolbar);
            updateAllViewState();
            checkUiModeChange();
        } else {
            GrantRequester.dismissGrantDialogs();
            GrantRequester.resetGrantState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // Preferences are added before the activity check so the screen is populated even if the
        // activity is missing.
        addPreferencesFromResource(R.xml.nfc_settings_preference);
        activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.oplus_navigation_theme_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent supplies the inflated view; without one there is no toolbar or list to style.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            return null;
        }

        toolbar = (COUIToolbar)contentView.findViewById(R.id.action_bar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getColor(R.color.oplus_navigation_theme_color));
        }

        COUIRecyclerView listView = (COUIRecyclerView)getListView();
        if (listView != null) {
            listView.setDispatchEventWhileOverScrolling(true);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // The receiver is only non-null once it has been registered, so this guards unregistering
        // one that never was.
        if (nfcStateReceiver != null) {
            AppContext.get().unregisterReceiver(nfcStateReceiver);
        }
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key) {

            case "nfc_near_switch": {
                boolean toggleValue = (Boolean)newValue;
                Logger.info(TAG, "toggleValue " + toggleValue);

                // Enabling without the near permission asks for a grant first; on failure nothing
                // is changed, so the switch stays off, and on success the grant is saved before
                // switching on.
                if(toggleValue && !NfcPermissionHelper.hasNearPermission(this.context)){
                    GrantRequester.requestGrant(this.context, NfcSettingsHelper.getGrantType(this.context), new GrantCallback() {
                        @Override
                        public void onGrantedFail(int failCode) {
                            Logger.warn(TAG, "toggleValue onGrantedFail, failCode = " + failCode);
                            // 弹窗取消不开启
                        }

                        @Override
                        public void onGrantedSuccess() {
                            NfcPermissionHelper.savePermissionGranted(NfcConnectSettingsFragment.this.context);
                            onNearSwitchChanged(true);
                        }
                    });
                }else {
                    onNearSwitchChanged(toggleValue);
                }
            }
            break;
            // Screenshot changes are handed straight to onAllowScreenshotChanged, which handles
            // its own grant request.
            case "nfc_allow_screenshot": {
                boolean allowScreenshot =(Boolean) newValue;
                onAllowScreenshotChanged(allowScreenshot);
            }
            break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        updateAllViewState();
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart");
        super.onStart();
        checkNfcPermission();
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
    }

    /**
     * After recreation, dialogs that were showing are requested again: the permission grant if the
     * strengthened dialog was up, and the screenshot grant if one was pending.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (GrantRequester.isStrengthenShowing()) {
            showGrantDialog();
        }

        if (GrantRequester.isPendingScreenshotGrant()) {
            GrantRequester.requestScreenshotGrant(AppContext.get(), new GrantRequester.GrantResultListener() {
                @Override
                public void onAllowed() {
                    screenshotSwitch.setChecked(true);
                    NfcSettingsHelper.setScreenshotState(AppContext.get(), 1);
                    NfcSync.syncScreenshot(AppContext.get());
                }

                @Override
                public void onDenied() {
                    screenshotSwitch.setChecked(false);
                }

                @Override
                public void onDismissed() {
                    screenshotSwitch.setChecked(false);
                }
            });
        }
    }

    /**
     * A failed grant finishes the host activity unless it is already finishing or destroyed; a
     * success only records that the permission was granted.
     */
    private void showGrantDialog() {
        GrantRequester.requestGrant(this.context, NfcSettingsHelper.getGrantType(this.context), new GrantCallback() {
            @Override
            public void onGrantedFail(int failCode) {
                Logger.warn(TAG, "onGrantedFail, failCode = " + failCode);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }

            @Override
            public void onGrantedSuccess() {
                Logger.info(TAG, "onGrantedSuccess");
                NfcPermissionHelper.savePermissionGranted(NfcConnectSettingsFragment.this.context);
            }
        });
    }

    /**
     * 用于设置页面功能名称
     * @return 功能名称
     */
    @Override
    public String getPageTitle() { return getString(R.string.nfc_settings_title); }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Ignores other actions and broadcasts arriving before initPreferences has set nfcPreference;
     * it changes visibility only when it differs from the current NFC availability.
     */
    private class NfcStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) && nfcPreference != null) {
                if (NfcSettingsLauncher.isNfcUnavailable(AppContext.get())) {
                    if (nfcPreference.isVisible()) {
                        nfcPreference.setVisible(false);
                    }
                }else {
                    if (!nfcPreference.isVisible()) {
                        nfcPreference.setVisible(true);
                    }
                }
            }
        }
    }
}
