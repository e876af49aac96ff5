/*
 * Hosts the NFC settings page: the theme and orientation are set before the base onCreate, the
 * launch intent is passed to NfcIntentHelper, and a tablet or phone settings fragment is attached
 * under TAG. A receiver for close-system-dialogs broadcasts, registered on the first resume and
 * removed in onDestroy, dismisses open grant dialogs and resets grant state.
 */
package com.heytap.accessory.nfc.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.AppContext;

import com.garberex.appcompat.theme.a_2;

import util.GrantRequester;
import util.NfcIntentHelper;

import log.Logger;

public class NfcSettingsActivity extends BaseSettingsActivity {

    /* 标识 */
    private static final String TAG = "NfcSettingsActivity";

    /* 关闭系统弹窗广播接收器 */
    private CloseDialogReceiver closeDialogReceiver;

    /**
     * Static so other code can apply the same theme to an activity; it must run before the window
     * is created to take effect.
     */
    public static void applyTheme(Activity activity) {
        a_2.h().a(activity);
        activity.setTheme(R.style.Theme_AlertDialogActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        applyTheme(this);
        // Tablets follow the sensor and user setting; other devices stay in portrait.
        if (AppContext.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        NfcIntentHelper.handleIntent(this, getIntent());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On recreation the fragment manager already holds the fragment under TAG, so a new one is
        // added only when none is found.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (AppContext.isPad()) {
            if (fragment == null) {
                transaction.replace(R.id.settings_container, PadNfcConnectSettingsFragment.newInstance(), TAG).commit();
            }
        }else {
            if (fragment == null) {
                transaction.replace(R.id.settings_container, NfcConnectSettingsFragment.newInstance(), TAG).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // 注销关闭系统弹窗广播接收器
        if (closeDialogReceiver != null) {
            this.unregisterReceiver(closeDialogReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化并注册关闭系统弹窗广播接收器
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new CloseDialogReceiver();
            IntentFilter closeDialogFilter = new IntentFilter();
            closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registered on the first resume only and unregistered in onDestroy.
            this.registerReceiver(closeDialogReceiver, closeDialogFilter, 2);
        }
    }

    private class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any close-system-dialogs broadcast, such as pressing Home, closes grant dialogs and
            // clears grant state so they are not restored later.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                GrantRequester.dismissGrantDialogs();
                GrantRequester.resetGrantState();
            }
        }
    }
}
