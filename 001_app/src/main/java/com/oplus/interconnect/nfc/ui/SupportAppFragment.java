/*
 * Builds the supported-apps preference list from an XML resource and adapts it to region, device
 * state and day/night mode. onCreate inflates the preferences, records the night-mode bits, and
 * wires the description link to the host callback captured in onAttach. It also gives the
 * more-apps entry a click handler that opens a browser. onCreateView colours the toolbar.
 * updateViewState runs on every resume and after a theme switch; it recolours the toolbar title
 * and hides entries by region and device state. On a day/night flip, onConfigurationChanged
 * reloads the preference XML, carries the old click listener and the callback over to the new
 * preference objects, and re-themes the window and status bar.
 */
package com.oplus.interconnect.nfc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.interconnect.nfc.ui.widgets.AlipaySharePreference;
import com.oplus.interconnect.nfc.ui.widgets.DesMessagePreference;
import com.oplus.interconnect.nfc.ui.widgets.GameReference;
import com.oplus.interconnect.nfc.ui.widgets.NfcGuideSettingPreference;
import com.oplus.peldato.appcore.R;

import app.dialog.callback.NfcSettingsCallback;
import config.AppConfig2;
import interconnect.share.DeviceStateHelper;
import app.logging.ServiceLogger;
import theme.ThemeColorUtil;
import app.dialog3.NfcUtil;
import app.dialog3.StatusBarUtils;

public class SupportAppFragment extends BaseSettingsFragment {
    public static final int PLACEHOLDER_ID = 0;

    /**
     * Cached in onCreate. onCreateView and onConfigurationChanged dereference it, so both rely on
     * onCreate having found an attached activity.
     */
    public FragmentActivity activity;
    public COUIToolbar toolbar;
    public COUIPreferenceCategory moreAppCategory;
    public GameReference gameReference;
    public AlipaySharePreference alipayPreference;
    /**
     * Set only when the attached context implements NfcSettingsCallback; otherwise it stays null
     * and the description link is left without a listener.
     */
    public NfcSettingsCallback toolbarCallback;

    /**
     * Holds only the UI_MODE_NIGHT_MASK bits, such as UI_MODE_NIGHT_YES. onConfigurationChanged
     * compares against it to ignore configuration changes that do not flip day/night.
     */
    public int uiMode = 0;

    @Override
    public final String getTitle() {
        return getString(R.string.nfc_connect_setting_support_app);
    }

    public final void updateViewState() {
        PreferenceScreen root = findPreference("nfc_root");
        NfcGuideSettingPreference nfcDes = findPreference("nfc_desc");
        if (toolbar != null) {
            // Masking separates day/night from the other uiMode bits, such as the UI type bits.
            int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                toolbar.setTitleTextColor(Color.WHITE);
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.default_color_d9000000));
            }
        }
        // The lookups repeat on every call because onConfigurationChanged replaces the preference
        // tree, which would leave older references pointing at detached preferences.
        gameReference = findPreference("share_game");
        moreAppCategory = findPreference("share_more_app");
        alipayPreference = findPreference("share_alipay");
        // A foreign region hides all three entries. An active device state hides gameReference and
        // alipayPreference but leaves moreAppCategory visible, unless the region check already hid
        // it.
        if (NfcUtil.isForeignRegion()) {
            gameReference.setVisible(false);
            moreAppCategory.setVisible(false);
            alipayPreference.setVisible(false);
        }
        if (DeviceStateHelper.isActive()) {
            gameReference.setVisible(false);
            alipayPreference.setVisible(false);
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the callback is available when onCreate wires the
        // description link.
        if (context instanceof NfcSettingsCallback) {
            toolbarCallback = (NfcSettingsCallback) context;
        } else {
            ServiceLogger.logError("SupportAppFragment",
                    "NfcSettingsActivity must implement ToolbarCallback");
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: the stored value is UI_MODE_NIGHT_NO and the new value is UI_MODE_NIGHT_YES, so
        // the method goes on to re-theme; a repeat of the same value returns early.
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        ServiceLogger.logInfo("SupportAppFragment", "newMode ==" + newMode + "currentMode== " + uiMode);
        if (newMode == uiMode) {
            return;
        }
        // The new mode is stored before the switch, so even UI_MODE_NIGHT_UNDEFINED, which falls
        // to default and does nothing, becomes the value compared next time.
        uiMode = newMode;
        switch (newMode) {
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_YES:
                String tag = AppConfig2.TAG;
                AppConfig2.Holder.INSTANCE.applyTheme(activity);
                // The listener is read before setPreferencesFromResource, because that call swaps
                // in new preference objects that carry no listener.
                Preference oldMoreApp = findPreference("support_scene_more_app");
                Preference.OnPreferenceClickListener moreAppListener = oldMoreApp.getOnPreferenceClickListener();
                // Passing a null key replaces the whole hierarchy, whereas onCreate's
                // addPreferencesFromResource appended to it.
                setPreferencesFromResource(com.oplus.interconnect.service.R.xml.fragment_support_app, null);
                Preference newMoreApp = findPreference("support_scene_more_app");
                newMoreApp.setOnPreferenceClickListener(moreAppListener);
                // The fresh description preference needs the same link listener that onCreate
                // assigned to the old one.
                if (toolbarCallback != null) {
                    DesMessagePreference newDes = (DesMessagePreference) findPreference("prf_des");
                    newDes.linkListener = toolbarCallback;
                }
                activity.getWindow().setStatusBarColor(activity.getColor(R.color.default_color));
                // The background colour is resolved through the library's main theme wrapped
                // around the activity, so it reflects the newly applied mode.
                Context themeContext = new ContextThemeWrapper(activity,
                        com.support.appcompat.R.style.Theme_COUI_Main);
                AppConfig2.Holder.INSTANCE.applyTheme(themeContext);
                activity.getWindow().getDecorView().setBackgroundColor(ThemeColorUtil.getAttrColor(
                        com.support.appcompat.R.attr.couiColorBackgroundWithCard, themeContext));
                if (StatusBarUtils.isNightMode(activity)) {
                    StatusBarUtils.applyNightStatusBar(activity);
                } else {
                    StatusBarUtils.applyDayStatusBar(activity);
                }
                if (toolbar != null) {
                    ServiceLogger.logInfo("SupportAppFragment", "refreshToolbar");
                    toolbar.refresh();
                }
                // Re-finds the preferences in the new tree and reapplies the region and
                // device-state visibility rules.
                updateViewState();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLogger.logInfo("SupportAppFragment", "onCreate");
        addPreferencesFromResource(com.oplus.interconnect.service.R.xml.fragment_support_app);

        Resources resources = mContext.getResources();
        activity = getActivity();
        // Without an activity the method stops here, leaving activity null and neither the
        // description link nor the more-apps click handler set.
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.default_color));
        uiMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DesMessagePreference desPreference = (DesMessagePreference) findPreference("prf_des");
        final NfcSettingsCallback callback = toolbarCallback;
        if (callback != null) {
            desPreference.linkListener = callback;
        }

        COUIJumpPreference moreAppPreference = (COUIJumpPreference) findPreference("support_scene_more_app");
        // Opens the support page with ACTION_VIEW in whatever handles it. A startActivity failure,
        // such as no matching activity, is caught and only logged. Returning false leaves the
        // preference's default click handling in place.
        moreAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public final boolean onPreferenceClick(Preference preference) {
                Context context = SupportAppFragment.this.mContext;
                int[] featureIds = NfcUtil.featureIds;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty("https://support.example/#/touch-interactions")) {
                    intent.setData(Uri.parse("https://support.example/#/touch-interactions"));
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ServiceLogger.logInfo("Util", "startBrowser context is null! " + e);
                    }
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass can return null; in that case toolbar and list setup are skipped
        // entirely.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }

        // The toolbar may be absent from the inflated layout. It then stays null, and
        // updateViewState and onConfigurationChanged skip their toolbar steps.
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getColor(R.color.default_color));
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
        ServiceLogger.logInfo("SupportAppFragment", "onDestroy");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left; the next onAttach sets
        // it again.
        toolbarCallback = null;
    }

    @Override
    public final void onPause() {
        ServiceLogger.logInfo("SupportAppFragment", "onPause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        ServiceLogger.logInfo("SupportAppFragment", "onResume");
        super.onResume();
        // Recomputing on every resume lets region or device-state changes made while the screen
        // was paused take effect.
        updateViewState();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        ServiceLogger.logInfo("SupportAppFragment", "onStop");
        super.onStop();
    }
}
