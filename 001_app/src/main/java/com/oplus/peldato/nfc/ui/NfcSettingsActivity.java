/*
 * Hosts the NFC settings screen: onCreate sets the theme and orientation, then places one of two
 * settings fragments under a fixed tag, chosen by DeviceStateHelper.isActive(). showPanel, the
 * NfcSettingsCallback entry point, wraps a given panel fragment in a full-height bottom sheet. A
 * receiver for the close-system-dialogs broadcast is registered on the first onResume and
 * unregistered in onDestroy, and while registered it dismisses the dialog held by DialogUtil.
 */
package com.oplus.peldato.nfc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.interconnect.nfc.ui.BaseSettingsActivity;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;
import com.oplus.interconnect.nfc.ui.PadNfcConnectSettingsFragment;
import com.oplus.interconnect.nfc.ui.TouchInteractionSettingsFragment;
import com.oplus.interconnect.service.R;

import app.dialog.callback.NfcSettingsCallback;

import app.logging.ServiceLogger;

import interconnect.share.DeviceStateHelper;

import app.dialog3.DialogUtil;
import app.dialog3.NfcUtil;

import config.AppConfig2;

public class NfcSettingsActivity extends BaseSettingsActivity implements NfcSettingsCallback {
    /**
     * Created on the first onResume and kept for the activity's life; null in onDestroy means it
     * was never registered.
     */
    public SystemDialogReceiver systemDialogReceiver;
    public COUIBottomSheetDialogFragment bottomSheetDialog;
    public View rootView;

    public final class SystemDialogReceiver extends BroadcastReceiver {
        public SystemDialogReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                DialogUtil.dismissStrengthenDialog();
            }
        }
    }

    @Override
    public final void showPanel(FullScreenPanelFragment fullScreenPanelFragment) {
        Fragment fragment = this.bottomSheetDialog;
        // A sheet that is still attached makes this call do nothing, so at most one sheet is on
        // screen; a detached leftover is dismissed and replaced.
        if (fragment == null || !fragment.isAdded()) {
            COUIBottomSheetDialogFragment previousDialog = this.bottomSheetDialog;
            if (previousDialog != null) {
                previousDialog.dismiss();
            }
            COUIBottomSheetDialogFragment newDialog = new COUIBottomSheetDialogFragment();
            this.bottomSheetDialog = newDialog;
            newDialog.setMainPanelFragment(fullScreenPanelFragment);
            this.bottomSheetDialog.setIsShowInMaxHeight(true);
            this.bottomSheetDialog.show(getSupportFragmentManager(), "bottom sheet");
        }
    }

    @Override
    @RequiresApi(api = 29)
    public final void onCreate(Bundle bundle) {
        ServiceLogger.logInfo("NfcSettingsActivity", "onCreate");
        String name = AppConfig2.NAME;
        AppConfig2.Tracker.INSTANCE.track(this);
        // Set before super.onCreate, as Android requires for the theme to apply to content
        // inflated afterwards.
        setTheme(R.style.DarkForceStyle);
        // Values are ActivityInfo constants, -1 unspecified and 1 portrait; the branches below
        // override them with 4 (sensor) or 5 (nosensor).
        if (DeviceStateHelper.isActive()) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(1);
        }
        super.onCreate(bundle);
        NfcUtil.hasNfcFeature();
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the fragment under this tag, so a new one
        // is added only when none is found, which avoids stacking duplicates.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("NfcSettingsActivity");
        if (DeviceStateHelper.isActive()) {
            if (findFragmentByTag == null) {
                int placeholderId = PadNfcConnectSettingsFragment.PLACEHOLDER_ID;
                Bundle bundle2 = new Bundle();
                Fragment padNfcConnectSettingsFragment = new PadNfcConnectSettingsFragment();
                padNfcConnectSettingsFragment.setArguments(bundle2);
                // replace clears whatever sits in main_content, and commit runs the transaction
                // asynchronously after this method returns.
                beginTransaction.replace(R.ViewIds.main_content, padNfcConnectSettingsFragment, "NfcSettingsActivity").commit();
            }
            setRequestedOrientation(4);
            return;
        }
        if (findFragmentByTag == null) {
            int placeholderId = TouchInteractionSettingsFragment.PLACEHOLDER_ID;
            Bundle bundle3 = new Bundle();
            Fragment touchInteractionSettingsFragment = new TouchInteractionSettingsFragment();
            touchInteractionSettingsFragment.setArguments(bundle3);
            beginTransaction.replace(R.ViewIds.main_content, touchInteractionSettingsFragment, "NfcSettingsActivity").commit();
        }
        setRequestedOrientation(5);
    }

    @Override
    public final void onDestroy() {
        ServiceLogger.logInfo("NfcSettingsActivity", "onDestroy");
        super.onDestroy();
        // Guarded because onDestroy can follow an onCreate with no onResume; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        SystemDialogReceiver systemDialogReceiver = this.systemDialogReceiver;
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check keeps registration to one per activity instance although onResume runs on
        // every return to the foreground, so the receiver stays registered through pauses until
        // onDestroy.
        if (this.systemDialogReceiver == null) {
            this.systemDialogReceiver = new SystemDialogReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(this.systemDialogReceiver, intentFilter, 2);
        }
    }
}
