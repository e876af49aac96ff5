/*
 * Shows the settings screen for the tap-to-connect switch and the unlock entry beneath it, keeping
 * the switch, a stored setting and the entry's visibility and summary in step. Each onResume looks
 * up the preferences, registers a broadcast receiver whose listener refreshes the unlock entry,
 * and redraws everything from stored values, while onStart asks for grants when permissions or
 * authorization are missing. Toggling the switch goes through a(), which writes the stored value
 * and syncs it, then either syncs the remote side at once or waits for an async result that
 * reverts the switch on failure. The stored near-switch value is inverted: 0 means on and 1 means
 * off.
 */
package com.heytap.accessory.nfc.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import appcontext.AppContext;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUISwitchLoadingPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.accessory.R;
import com.heytap.accessory.discovery.GrantCallback;
import com.heytap.accessory.nfc.ui.widgets.NfcCOUIPreferenceCategory;
import com.heytap.accessory.nfc.ui.widgets.NfcGuideSettingPreference;
import com.heytap.accessory.platform.receivers.ConfigChangeReceiver;

import java.util.Locale;

import logging.Logger;

import nearswitch.NearSwitchManager;

import nfcsettings.NfcSettingsHelper;

import nfcstate.NfcStateUtils;

import nfcsync.NfcSync;

import nfcutils.GrantRequester;
import nfcutils.NfcFeatureUtils;
import nfcutils.NfcPermissionHelper;

import rus.RusChangeListener;

/**
 * The switch preference receives this object through e(this) in initPreferences, so user taps on
 * the switch arrive in a() rather than in onPreferenceChange.
 */
public class PadNfcConnectSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener,
        COUISwitch.b_2 {
    private static final String TAG = "PadNfcConnectSettingsFragment";
    /**
     * Non-null only while the receiver is registered; registerRusReceiver and
     * unregisterRusReceiver use it as their registered flag.
     */
    private ConfigChangeReceiver configReceiver;
    private NfcCOUIPreferenceCategory nearUnlockCategory;
    private COUIJumpPreference nearUnlockPreference;
    private COUISwitchLoadingPreference nearSwitchPreference;
    private PreferenceScreen preferenceScreen;
    private NfcGuideSettingPreference nfcDescPreference;
    private COUIToolbar toolbar;
    /**
     * Set in onCreate from AppContext, so it is the application context, not the activity.
     */
    private Context context;
    private Activity activity;


    /**
     * Both branches first set the checked state and the stored value, so the screen and storage
     * already show the new value while the sync runs.
     */
    private void handleNearSwitch(boolean newValue) {
        Logger.debug(TAG, "onClickNearSwitch newValue = " + newValue);
        // When remote sync is unavailable or skipped, the switch state is synced synchronously and
        // f() is called at once, with no later revert possible.
        if (!NearSwitchManager.getInstance().isRemoteSyncAvailable() || NearSwitchManager.getInstance().isRemoteSyncSkipped()) {
            nearSwitchPreference.setChecked(newValue);
            applyNearSwitch(newValue);
            NearSwitchManager.getInstance().syncSwitchState();
            nearSwitchPreference.f();
        } else {
            nearSwitchPreference.setChecked(newValue);
            applyNearSwitch(newValue);
            // The callback result decides, in finishToggle, whether the new value stays or is
            // rolled back.
            NearSwitchManager.getInstance().syncSwitchStateAsync(result -> postToggleResult(newValue, result));
        }
    }

    /**
     * Reacts to the broadcast registered in registerRusReceiver by recomputing only the unlock
     * entry, not the switch itself.
     */
    RusChangeListener rusListener = new RusChangeListener() {
        @Override
        public void onConfigChanged() {
            Logger.warn(TAG, "RUS Changed");
            updateUnlockState();
        }

        @Override
        public void onActionReceived(String id, Intent intent) {

        }
    };

    /**
     * 注册rus广播，用于接收rus值的变化
     */
    private void registerRusReceiver() {
        // onResume calls this on every resume, so the guard keeps one receiver registered at a
        // time.
        if (configReceiver != null) {
            //已经注册过，避免重复注册
            return;
        }
        Context context = AppContext.getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.heytap.accessory.RUS_CHANGE_ACTION");
        configReceiver = new ConfigChangeReceiver();
        configReceiver.setConfigController(rusListener);
        // The receiver is registered on the application context and is not exported;
        // unregisterRusReceiver must use the same context to remove it.
        ContextCompat.registerReceiver(context, configReceiver, intentFilter,
                "com.heytap.accessory.permission.NOTIFICATION", null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 更新nfc一碰即连开关的状态
     */
    private void updateNearSwitchState() {
        int configNearSwitch = NfcSettingsHelper.getNearSwitch(AppContext.getContext());
        Logger.debug(TAG, "isNfcNearSwitch = " + configNearSwitch);
        // A stored 1 means the switch is off, so the unlock category is hidden; any other value,
        // including 0, counts as on.
        if (configNearSwitch == 1) {
            //开关关闭
            nearSwitchPreference.setChecked(false);
            nearUnlockCategory.setVisible(false);
        } else {
            //开关打开
            nearSwitchPreference.setChecked(true);
            updateUnlockState();
        }
    }

    /**
     * Maps the toggle to the inverted stored value: true writes 0 and false writes 1, then
     * NfcSync.sync propagates the write.
     */
    private void applyNearSwitch(boolean toggleValue) {
        if (toggleValue) {
            //打开开关
            NfcSettingsHelper.setNearSwitch(AppContext.getContext(), 0);
            updateUnlockState();
        } else {
            //关闭开关
            NfcSettingsHelper.setNearSwitch(AppContext.getContext(), 1);
            nearUnlockCategory.setVisible(false);
        }
        NfcSync.sync(AppContext.getContext());
    }

    /**
     * 界面UI刷新
     */
    private void updateAllViewState() {
        Logger.debug(TAG, "updateAllViewState");
        updateNearSwitchState();
    }

    /**
     * Checks run in order, and each early return leaves the entry in its final state: unsupported
     * or restricted hides it, an NFC state of 1 hides it, no keyguard or no secure lock shows an
     * empty summary, no registration shows a prompt, and otherwise the device count is shown.
     */
    private void updateUnlockState() {
        if (NfcFeatureUtils.isUnlockRestricted() || !NfcFeatureUtils.isUnlockSupported()) {
            //不支持，隐藏解锁入口
            nearUnlockCategory.setVisible(false);
            // Hiding the entry also writes 0 to the unlock state so the stored state matches what
            // is shown.
            NfcSettingsHelper.setUnlockState(context, 0);
            return;
        }

        int enableNfc = NfcStateUtils.getNfcState(context);
        if (enableNfc == 1) {
            //不设定nfc就不显示解锁入口
            NfcSettingsHelper.setUnlockState(AppContext.getContext(), 0);
            nearUnlockCategory.setVisible(false);
            return;
        } else {
            //展示一碰即连解锁入口
            nearUnlockCategory.setVisible(true);
        }

        //判断是否设定锁屏
        KeyguardManager keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            //取不到锁屏服务，则解锁入口上不显示什么
            nearUnlockPreference.f("");
            return;
        }
        boolean isSetLock = keyguardManager.isDeviceSecure();
        if (!isSetLock) {
            //没有设定锁屏，则解锁入口上不显示什么
            nearUnlockPreference.f("");
            return;
        }
        //判断是否注册了设备
        int isRegister = NfcSettingsHelper.getUnlockRegistered(activity);
        if (isRegister != 1) {
            //没有注册设备则展示去解锁
            nearUnlockPreference.f(getString(R.string.nfc_near_switch_setting_register_none));
            return;
        }
        //注册了设备则显示注册设备数
        //查询解锁设备数
        int count = NfcSettingsHelper.getUnlockDeviceCount(activity);
        Logger.debug(TAG, "device count = " + count);
        // A negative count is clamped, so a count of -3 is shown as 0 devices.
        if (count < 0) {
            count = 0;
        }
        // The count is formatted with the default locale's digits, and the plural form is chosen
        // from the integer itself: for a count of 3 the string "3" fills the quantity string
        // picked for 3.
        String countStr = String.format(Locale.getDefault(), "%d", count);
        Logger.debug(TAG, "num count = " + countStr);
        String displayText = getResources().getQuantityString(R.plurals.nfc_unlocked_devices_num, count, countStr);
        nearUnlockPreference.f(displayText);
    }

    /**
     * A missing permission or a missing authorization is enough to start requestGrant, which
     * finishes the activity if the grant fails.
     */
    private void checkPermission() {
        if (!NfcPermissionHelper.hasPermissions(activity) || !NfcPermissionHelper.hasAuthorization(activity)) {
            requestGrant();
        }
    }

    /**
     * 初始化
     */
    private void initPreferences() {
        // Called on every onResume, so the fields and click listener are looked up and set again
        // each time; the preferences come from the XML added in onCreate.
        preferenceScreen = (PreferenceScreen) findPreference("nfc_root");
        nfcDescPreference = (NfcGuideSettingPreference) findPreference("nfc_desc");
        nearSwitchPreference = (COUISwitchLoadingPreference) findPreference("nfc_near_switch");
        nearSwitchPreference.setOnPreferenceChangeListener(this);
        nearSwitchPreference.e(this);
        nearUnlockCategory = (NfcCOUIPreferenceCategory) findPreference("nfc_near_unlock_category");
        nearUnlockPreference = (COUIJumpPreference) findPreference("nfc_near_unlock");

        // toolbar is only set in onCreateView, so this colouring is skipped if the view had no
        // toolbar.
        if (toolbar != null) {
            //夜间模式归一修改
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                toolbar.setTitleTextColor(-1);
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.coui_action_bar_title_color));
            }
        }


        //点击解锁入口
        if (nearUnlockPreference != null) {
            // Opens one of two actions in a companion package: the no-lock action when the
            // keyguard service is missing or no secure lock is set, and the unlock action
            // otherwise.
            nearUnlockPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Logger.debug(TAG, "click nfc near unlock button");
                    KeyguardManager keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    try {
                        if (keyguardManager == null) {
                            //取不到锁屏服务
                            //拉起设定页面
                            Intent toSettingActivity = new Intent();
                            toSettingActivity.setPackage("com.oplus.padconnect");
                            toSettingActivity.setAction("com.oplus.padconnect.intent.action.nfcwithoutlock");
                            toSettingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // FLAG_ACTIVITY_NEW_TASK is needed because context is the application
                            // context, which cannot start an activity inside an existing task.
                            context.startActivity(toSettingActivity);
                        } else {
                            boolean isSetLock = keyguardManager.isDeviceSecure();
                            if (!isSetLock) {
                                //未设定屏幕锁定
                                //拉起设定页面
                                Intent toSettingActivity = new Intent();
                                toSettingActivity.setPackage("com.oplus.padconnect");
                                toSettingActivity.setAction("com.oplus.padconnect.intent.action.nfcwithoutlock");
                                toSettingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(toSettingActivity);
                            } else {
                                //已经设定锁屏，拉起解锁页面
                                Intent toSettingActivity = new Intent();
                                toSettingActivity.setPackage("com.oplus.padconnect");
                                toSettingActivity.setAction("com.oplus.padconnect.intent.action.nfcunlock");
                                toSettingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(toSettingActivity);
                            }
                        }

                    } catch (ActivityNotFoundException exception) {
                        //查找不到activity，打印日志
                        Logger.error(TAG, "NO Find Activity");
                    }
                    // Returning false leaves the click to the preference's own handling after the
                    // intent is sent.
                    return false;
                }
            });
        }
    }

    /**
     * The async sync result can arrive off the main thread, so finishing the toggle is posted to
     * the UI thread before touching views.
     */
    private void postToggleResult(boolean origValue, boolean toggleResult) {
        activity.runOnUiThread(() -> finishToggle(toggleResult, origValue));
    }

    /**
     * On failure both the checked state and the stored value are reverted: turning on with a
     * failed sync calls setChecked(false) and applyNearSwitch(false), which writes 1 again.
     */
    private void finishToggle(boolean toggleResult, boolean origValue) {
        nearSwitchPreference.f();
        if (!toggleResult) {
            nearSwitchPreference.setChecked(!origValue);
            applyNearSwitch(!origValue);
        }
    }

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static PadNfcConnectSettingsFragment newInstance() {
        Bundle bundle = new Bundle();
        PadNfcConnectSettingsFragment fragment = new PadNfcConnectSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void a() {
        // The new value is the opposite of the current checked state, since the switch has not
        // been flipped yet when this runs.
        boolean newValue = !nearSwitchPreference.isChecked();
        Logger.debug(TAG, "toggleValue " + newValue);
        // Only turning the switch on needs authorization; turning it off always goes straight to
        // handleNearSwitch.
        if (newValue && !NfcPermissionHelper.isAuthorized(activity)) {
            nearSwitchPreference.f();
            // On success the authorization is saved and the switch is turned on; on failure only a
            // warning is logged, so the switch keeps its previous state.
            GrantRequester.requestGrant(activity, NfcSettingsHelper.getGrantPermissions(activity),
                    new GrantCallback() {
                        @Override
                        public void onGrantedSuccess() {
                            NfcPermissionHelper.saveAuthorized(activity);
                            handleNearSwitch(true);
                        }

                        @Override
                        public void onGrantedFail(int failCode) {
                            Logger.warn(TAG, "toggleValue onGrantedFail, failCode = " + failCode);
                        }
                    });
        } else {
            handleNearSwitch(newValue);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the night-mode bits; the toolbar title colour is recomputed in initPreferences
        // on the next resume.
        int currentMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Logger.debug(TAG, "currentMode " + currentMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // Loading the preferences here lets initPreferences find them by key later, in onResume.
        addPreferencesFromResource(R.xml.pad_nfcconnect_settings);
        context = AppContext.getContext();
        activity = getActivity();
        // Without an activity the status bar colour is skipped, and activity stays null for the
        // rest of the fragment's life.
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.coui_action_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view means no toolbar or list setup, so toolbar stays null.
        if (view == null) {
            return null;
        }
        toolbar = view.findViewById(R.id.coui_toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getColor(R.color.coui_action_bar_bg_color));
        }
        COUIRecyclerView recyclerView = (COUIRecyclerView) getListView();
        if (recyclerView != null) {
            recyclerView.setDispatchEventWhileOverScrolling(true);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        unregisterRusReceiver();
    }


    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }



    /**
     * Returns false for every key, so the framework does not apply a change through this path; the
     * near switch is driven by a() instead.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.error(TAG, "onPreferenceChange");
        String key = preference.getKey();
        switch (key) {
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // initPreferences must run first because updateAllViewState and the receiver's listener
        // use the preference fields it fills.
        initPreferences();
        registerRusReceiver();
        updateAllViewState();
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        // Runs before onResume, so a missing grant is requested before the screen is refreshed.
        checkPermission();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-issues a grant request that was still pending when the view state was saved, for
        // example across recreation.
        if (GrantRequester.isGrantPending()) {
            requestGrant();
        }
    }

    /**
     * Unlike the grant in a(), a failure here finishes the hosting activity, so the screen cannot
     * be used without the grants.
     */
    private void requestGrant() {
        GrantRequester.requestGrant(activity, NfcSettingsHelper.getGrantPermissions(activity),
                new GrantCallback() {
                    @Override
                    public void onGrantedSuccess() {
                        Logger.debug(TAG, "onGrantedSuccess");
                        NfcPermissionHelper.saveAuthorized(activity);
                    }

                    @Override
                    public void onGrantedFail(int failCode) {
                        Logger.warn(TAG, "onGrantedFail, failCode = " + failCode);
                        // The checks avoid calling finish on an activity that is already finishing
                        // or destroyed.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.finish();
                        }
                    }
                });
    }

    @Override
    public String getTitle() {
        return getString(R.string.one_connect_nfc);
    }

    @Override
    public void onRusChanged() {

    }

    private void unregisterRusReceiver() {
        if (configReceiver == null) {
            return;
        }
        // Clearing the field afterwards lets a later registerRusReceiver register again.
        AppContext.getContext().unregisterReceiver(configReceiver);
        configReceiver = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
