/*
 * Hosts the supported-apps settings screen and acts as the NfcSettingsCallback for its fragment,
 * showing full-screen panels in a bottom sheet. onCreate applies the app theme and a forced dark
 * style before super.onCreate. It then adds a SupportAppFragment under a fixed tag only when none
 * was restored. Orientation follows DeviceStateHelper.isActive: SCREEN_ORIENTATION_BEHIND when
 * active, portrait otherwise. A receiver registered on the first resume and unregistered in
 * onDestroy listens for the system close-dialogs broadcast and dismisses the dialog held by
 * DialogUtil.
 */
package com.oplus.interconnect.nfc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.interconnect.service.R;

import app.dialog.callback.NfcSettingsCallback;
import config.AppConfig2;
import interconnect.share.DeviceStateHelper;
import app.logging.ServiceLogger;
import app.dialog3.DialogUtil;
import app.dialog3.NfcUtil;

public class SupportAppActivity extends BaseSettingsActivity implements NfcSettingsCallback {
    /**
     * Current sheet. After recreation, onCreate reassigns it from the fragment manager so that
     * showPanel's isAdded check sees the restored instance.
     */
    public COUIBottomSheetDialogFragment bottomSheetFragment;
    /**
     * Created and registered at most once, on the first onResume. It stays null if the activity
     * never resumed, so onDestroy then has nothing to unregister.
     */
    public CloseDialogReceiver closeDialogReceiver;

    @Override
    public final void showPanel(FullScreenPanelFragment fullScreenPanelFragment) {
        // An added sheet means a panel is already on screen, so a second call returns rather than
        // stacking a second sheet.
        if (bottomSheetFragment != null && bottomSheetFragment.isAdded()) {
            return;
        }

        // A sheet that exists but is no longer added is dismissed before it is replaced.
        if (bottomSheetFragment != null) {
            bottomSheetFragment.dismiss();
        }
        bottomSheetFragment = new COUIBottomSheetDialogFragment();
        bottomSheetFragment.setMainPanelFragment(fullScreenPanelFragment);
        bottomSheetFragment.setIsShowInMaxHeight(true);
        // This tag must match the findFragmentByTag lookup in onCreate, or a recreated activity
        // loses track of the sheet.
        bottomSheetFragment.show(getSupportFragmentManager(), "bottom sheet");
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ServiceLogger.logInfo("SupportAppActivity", "onCreate");
        String tag = AppConfig2.TAG;
        // The theme is applied before super.onCreate so that views created during creation pick it
        // up.
        AppConfig2.Holder.INSTANCE.applyTheme(this);
        setTheme(R.style.DarkForceStyle);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment manager has restored its fragments, including any
        // open sheet.
        if (savedInstanceState != null) {
            bottomSheetFragment = (COUIBottomSheetDialogFragment)
                    getSupportFragmentManager().findFragmentByTag("bottom sheet");
        }

        NfcUtil.hasNfcFeature();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("SupportAppActivity");
        // The fragment is added only on a fresh start. On recreation the manager already restored
        // the tagged fragment, and replacing it would discard its state.
        if (currentFragment == null) {
            int id = SupportAppFragment.PLACEHOLDER_ID;
            Bundle args = new Bundle();
            SupportAppFragment fragment = new SupportAppFragment();
            fragment.setArguments(args);
            fragmentTransaction.replace(R.ViewIds.main_content, fragment, "SupportAppActivity");
            fragmentTransaction.commit();
        }
        if (DeviceStateHelper.isActive()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActionBar actionBar = getSupportActionBar();
        // The fragment looks up and styles its own toolbar, so the activity's action bar is
        // hidden.
        actionBar.hide();
    }

    @Override
    public final void onDestroy() {
        ServiceLogger.logInfo("SupportAppActivity", "onDestroy");
        super.onDestroy();
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check keeps later resumes from registering a second receiver.
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new CloseDialogReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeDialogReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public final class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String reason = intent.getAction();
            // The filter carries only this action, and the check restricts the dismissal to it.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(reason)) {
                DialogUtil.dismissStrengthenDialog();
            }
        }
    }
}
