/*
 * Answers a single call method, getVisibilityAttr, reporting through a boolean in the result
 * Bundle whether the NFC connect setting item should be visible; the table-style operations do
 * nothing and report no rows. When the feature is unsupported it saves the user's near-interaction
 * state once and forces the state to 1, and once support returns it restores the saved value and
 * clears the flag.
 */
package com.oplus.peldato.nfc.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.ServiceLogger;

import app.nfc.NfcFeatureUtil;

import interconnect.share.DeviceStateHelper;

import nfc.settings.NearInteractionSettings;

public class NfcConnectSettingShowProvider extends ContentProvider {
    public static final String TAG = "NfcConnectSettingShowProvider";
    public static final String METHOD_GET_VISIBILITY_ATTR = "getVisibilityAttr";
    /**
     * Bundle key under which call() stores the visibility boolean.
     */
    public static final String WIRELESS_SETTING_ITEM_VISIBLE = "com.oplus.wirelesssettings.item_visible";

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns true at once; nothing is prepared here because call() fetches its Context from
        // DeviceStateHelper on each request.
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        ServiceLogger.logInfo(TAG, "call method=" + method);
        Context context = (Context) DeviceStateHelper.contextLazy.getValue();
        Bundle result = new Bundle();
        // Any other method name gets an empty bundle back. method is dereferenced here, so it must
        // not be null.
        if (method.equals(METHOD_GET_VISIBILITY_ATTR)) {
            if (NfcFeatureUtil.isNfcConnectSupported()) {
                ServiceLogger.logInfo(TAG, "Nfc Connect Function is Support");
                result.putBoolean(WIRELESS_SETTING_ITEM_VISIBLE, true);
                // A flag of 1 means an earlier unsupported call saved the user's state; it is
                // restored from nfc_connect_switch_by_user and the flag is written back to 0, so
                // the restore runs once. Example: saved 0, flag 1, giving state 0 and flag 0.
                if (NearInteractionSettings.getSettingValue(context, 0, "is_change_by_rus") == 1) {
                    NearInteractionSettings.setNearInteractionState(NearInteractionSettings.getSettingValue(context, 0, "nfc_connect_switch_by_user"), context);
                    NearInteractionSettings.setSettingValue(context, 0, "is_change_by_rus");
                }
            } else {
                ServiceLogger.logInfo(TAG, "Nfc Connect Function is not Support");
                result.putBoolean(WIRELESS_SETTING_ITEM_VISIBLE, false);
                ServiceLogger.logInfo(TAG, "nfcNearSwitch = " + NearInteractionSettings.getNearInteractionState(context));
                // The flag stops a second unsupported call from saving the already forced 1 over
                // the user's value. Example: state 0 gives saved 0, flag 1, state 1; the next call
                // skips the save and only rewrites 1.
                if (NearInteractionSettings.getSettingValue(context, 0, "is_change_by_rus") != 1) {
                    NearInteractionSettings.setSettingValue(context, NearInteractionSettings.getNearInteractionState(context), "nfc_connect_switch_by_user");
                    NearInteractionSettings.setSettingValue(context, 1, "is_change_by_rus");
                }
                NearInteractionSettings.setNearInteractionState(1, context);
            }
        }
        return result;
    }
}
