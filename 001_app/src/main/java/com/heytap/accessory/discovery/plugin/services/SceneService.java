/*
 * Handles plugin dialog requests one intent at a time on an IntentService worker thread. An intent
 * with the dialog action has its dialog type, callback binder, dialog parameters and Bluetooth
 * device read from its extras. These are built into view data and passed with the callback to the
 * SceneManager singleton, while any other action is only logged.
 */
package com.heytap.accessory.discovery.plugin.services;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.heytap.accessory.fastpaircore.sdk.seeker.controller.PluginViewData;
import com.heytap.accessory.plugin.discovery.DialogParams;
import com.oplus.statistics.util.IntentUtils;

import util.IntentExtras;

import dialog.DialogDataFactory;

import applog.AppLog;

import scene.SceneManager;

public class SceneService extends IntentService {

    public SceneService() {
        super("SceneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries nothing to act on, so it is dropped.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        AppLog.info("SceneService", "onHandleIntent " + action);
        if ("com.heytap.accessory.plugin.discovery.action.DIALOG".equals(action)) {
            showDialog(intent);
        }
    }

    private void showDialog(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AppLog.error("SceneService", "plugin intent get extras is null");
            return;
        }

        // An intent without dialog_type is handled with the default value 0.
        int dialogType = IntentUtils.getIntExtra(intent, "dialog_type", 0);
        IBinder binder = extras.getBinder("dialog_callback");
        DialogParams params = extras.getParcelable("dialog_params");
        PluginViewData viewData = DialogDataFactory.create(dialogType, params);
        BluetoothDevice device = (BluetoothDevice) IntentExtras.getParcelable(intent, "bluetooth_device");
        // The device is checked after the view data is built, so a missing device discards that
        // data and shows nothing.
        if (device == null) {
            AppLog.error("SceneService", "invalid plugin device, bluetooth device is null");
            return;
        }
        // The subtitle is replaced by the device's Bluetooth address, whatever the factory put
        // there.
        viewData.subtitle = device.getAddress();
        SceneManager.getInstance().showDialog(viewData, binder);
    }
}
