/*
 * Answers one call method, getVisibilityAttr, telling the caller whether the tap-to-connect
 * settings item should be visible, and uses the same call to back up and restore the stored near
 * switch as feature support changes. A wireless-config flag of 1 marks that a backup is held; the
 * backup is restored and the flag cleared once the feature is supported again. The insert, query,
 * update, delete and getType methods do nothing and return null or 0.
 */
package com.heytap.accessory.nfc.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.AppContext;

import logging.Logger;

import nfcsettings.NfcSettingsHelper;

import nfcutils.NfcFeatureUtils;

public class NfcConnectSettingShowProvider extends ContentProvider {

    public static final String TAG = "NfcConnectSettingShowProvider";
    public static final String METHOD_GET_VISIBILITY_ATTR = "getVisibilityAttr";
    /**
     * Key of the boolean in the returned bundle; true makes the item visible.
     */
    public static final String WIRELESS_SETTING_ITEM_VISIBLE = "com.oplus.wirelesssettings.item_visible";

    @Override
    public boolean onCreate() {
        // Returns true without setup; all work happens per call.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger.debug(TAG, "call method=" + method);
        Context context = AppContext.getContext();
        Bundle bundle = new Bundle();

        switch (method) {
            case METHOD_GET_VISIBILITY_ATTR:
                if (NfcFeatureUtils.isNfcConnectSupported(context)) {
                    Logger.debug(TAG, "Nfc Connect Function is Support");
                    bundle.putBoolean(WIRELESS_SETTING_ITEM_VISIBLE, true);
                    // 如果之前备份过开关的值，则用备份的值恢复一碰即连开关
                    if (NfcSettingsHelper.getWirelessConfigFlag(context) == 1) {
                        NfcSettingsHelper.setNearSwitch(context, NfcSettingsHelper.getBackupNearSwitch(context));
                        NfcSettingsHelper.setWirelessConfigFlag(context, 0);
                    }
                } else {
                    Logger.debug(TAG, "Nfc Connect Function is not Support");
                    bundle.putBoolean(WIRELESS_SETTING_ITEM_VISIBLE, false);
                    // 功能不支持时，如果还没有备份过，则备份一碰即连开关的值，然后关闭开关
                    Logger.debug(TAG, "nfcNearSwitch = " + NfcSettingsHelper.getNearSwitch(context));
                    // The flag guards the backup so repeated calls while unsupported do not
                    // overwrite it: with the switch at 0, the first call backs up 0 and sets the
                    // flag, the switch becomes 1, and a second call leaves the backup at 0.
                    if (NfcSettingsHelper.getWirelessConfigFlag(context) != 1) {
                        NfcSettingsHelper.setBackupNearSwitch(context, NfcSettingsHelper.getNearSwitch(context));
                        NfcSettingsHelper.setWirelessConfigFlag(context, 1);
                    }
                    // Forced off on every unsupported call, whether or not a backup was just
                    // taken.
                    NfcSettingsHelper.setNearSwitch(context, 1); // 0打开，1关闭
                }
                break;
            default:
                break;
        }
        return bundle;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

}
