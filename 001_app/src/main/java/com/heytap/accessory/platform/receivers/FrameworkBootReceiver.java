/*
 * Reacts to two vendor system broadcasts. Boot completion is handed to BootHandler. A successful
 * OTA update triggers three steps in order: update the config, reset persistence, and stop
 * scanning. A null intent or action is logged as a warning and ignored.
 */
package com.heytap.accessory.platform.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.accessory.discovery.scan.controller.ScanController;

import d3.OtaConfigUpdater;

import persistent.PersistenceManager;

import applog.AppLog;

import t7.BootHandler;

public class FrameworkBootReceiver extends BroadcastReceiver {
    public static final String ACTION_OPLUS_BOOT_COMPLETED = "oplus.intent.action.BOOT_COMPLETED";
    /**
     * OTA升级成功的广播
     */
    public static final String ACTION_OPLUS_OTA_UPDATE_SUCCESSED = "oplus.intent.action.OPLUS_OTA_UPDATE_SUCCESSED";

    private static final String TAG = FrameworkBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both guards return early, so the action checks below never see null.
        if (intent == null) {
            AppLog.warn(TAG, "received NULL intent!");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            AppLog.warn(TAG, "received NULL action!");
            return;
        }

        if (ACTION_OPLUS_BOOT_COMPLETED.equals(action)) {
            AppLog.debug(TAG, "Oplus boot received " + action);
            BootHandler.Companion.onBootCompleted(context);
        } else if (ACTION_OPLUS_OTA_UPDATE_SUCCESSED.equals(action)) {
            AppLog.debug(TAG, "Oplus ota update received " + action);
            // These three calls run in order on the receiving thread with no try block, so an
            // exception in one skips the rest.
            new OtaConfigUpdater(context).update(true);
            PersistenceManager.getInstance().reset();
            ScanController.Holder.get().stop();
        }
    }
}
