/*
 * Handles two custom config-change actions. For each, it first reloads the matching part of the
 * injected controller, if one is set, and then notifies the shared AppStorage. Other actions are
 * ignored, and any exception is printed and swallowed.
 */
package com.heytap.accessory.platform.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i3.AppStorage;

import l3.ConfigController;

public class ConfigChangeReceiver extends BroadcastReceiver {

    public static final String RUS_CHANGE_ACTION = "com.heytap.accessory.RUS_CHANGE_ACTION";
    public static final String SAU_CHANGE_ACTION = "com.heytap.accessory.SAU_CHANGE_ACTION";

    private ConfigController mConfigController;

    /**
     * Optional. Until it is set, only AppStorage is notified.
     */
    public void setConfigController(ConfigController configController) {
        this.mConfigController = configController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null intent throws here and lands in the catch.
            String action = intent.getAction();
            if (RUS_CHANGE_ACTION.equals(action)) {
                if (mConfigController != null) {
                    mConfigController.reloadRus();
                }
                AppStorage.get().onRusChange();
            } else if (SAU_CHANGE_ACTION.equals(action)) {
                if (mConfigController != null) {
                    mConfigController.reloadSau();
                }
                // This is null when the extra is absent, and it is passed on unchanged.
                String filePath = intent.getStringExtra("plugin_file_path");
                AppStorage.get().onSauChange(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
