/*
 * Asks the host package to show, close or update a connection dialog for a DiscoveryPlugin by
 * sending Intents. Every show method funnels into startDialog with a dialog type and an optional
 * Bluetooth device. startDialog fills in a missing package name, packs the DialogParams and the
 * callback binder into extras, and starts the host's service. closeDialog and sendConnectionState
 * instead send broadcasts to the same package that require a permission. isDarkTheme is a
 * standalone check of the night-mode bits.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class DialogUtils {

    /*****************************************************************************
     * Show a bluetooth connect dialog to user
     * 
     * @param device  Whose reference should be bluetooth device的引用
     * @param params 参数，请参见 DialogParams
     * @param callback
     *         请参见 IDialogEventCallback
     *****************************************************************************/
    public static void showConnectDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback) {
        // Types used here are 0 for connect, 1 for connecting and 2 for connected; the overloads
        // without a device pass null, so no device extra is added.
        startDialog(plugin, params, callback, 0, null);
    }

    public static void showConnectDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback, BluetoothDevice device) {
        startDialog(plugin, params, callback, 0, device);
    }

    /*****************************************************************************
     * Show a bluetooth connecting dialog to user
     * 
     * @param device  Whose reference should be bluetooth device的引用
     * @param params 参数，请参见 DialogParams
     * @param callback
     *             请参见 IDialogEventCallback
     *****************************************************************************/
    public static void showConnectingDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback) {
        startDialog(plugin, params, callback, 1, null);
    }

    public static void showConnectingDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback, BluetoothDevice device) {
        startDialog(plugin, params, callback, 1, device);
    }

    /*****************************************************************************
     * Show a bluetooth connected dialog to user
     * 
     * @param device  Whose reference should be bluetooth device的引用
     * @param params 参数，请参见 DialogParams
     * @param callback
     *        请参见 IDialogEventCallback
     *****************************************************************************/
    public static void showConnectedDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback) {
        startDialog(plugin, params, callback, 2, null);
    }

    public static void showConnectedDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback, BluetoothDevice device) {
        startDialog(plugin, params, callback, 2, device);
    }

    public static void startDialog(DiscoveryPlugin plugin, DialogParams params,
            IDialogEventCallback callback, int dialogType, BluetoothDevice device) {

        //init package name
        if (params.getPackageName() == null) {
            params.setPackageName(plugin.getPluginContext().getPackageName());
            Log.d("DialogUtils", "set plugin pkg name " +plugin.getPluginContext().getPackageName());
        }

        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.plugin.discovery.action.DIALOG");
        intent.putExtra("dialog_type", dialogType);
        // Naming the package makes the intent explicit, which startService requires in order to
        // resolve a service.
        intent.setPackage("com.heytap.accessory") ;
        intent.putExtra("sdk_version", plugin.getSdkVersion());

        if(device != null){
            intent.putExtra("bluetooth_device", device);
        }

        Bundle bundle = new Bundle();
        // The callback travels as a raw binder that the receiving process can call into; without
        // one the dialog is still requested and only a warning is logged.
        if (callback != null) {
            bundle.putBinder("dialog_callback", callback.asBinder());
        } else {
            Log.w("DialogUtils", "dialog callback is null");
        }

        bundle.putParcelable("dialog_params", params);
        intent.putExtras(bundle);
        plugin.getPluginContext().startService(intent);
    }

    public static void closeDialog(DiscoveryPlugin plugin) {
        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG");
        intent.setPackage("com.heytap.accessory") ;
        intent.putExtra("sdk_version", plugin.getSdkVersion());
        // Only receivers holding this permission get the broadcast.
        plugin.getPluginContext().sendBroadcast(intent, "com.heytap.accessory.permission.NOTIFICATION");
    }

    public static boolean isDarkTheme(Context context) {
        // Masks uiMode down to its night bits, so a value that combines UI_MODE_NIGHT_YES with a
        // UI type bit still equals UI_MODE_NIGHT_YES, while UI_MODE_NIGHT_UNDEFINED gives false.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void sendConnectionState(DiscoveryPlugin plugin, int connectionState) {
        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE");
        intent.setPackage("com.heytap.accessory");
        intent.putExtra("sdk_version", plugin.getSdkVersion());
        intent.putExtra("connection_state", connectionState);
        // Identifies the reporting plugin by its package name, alongside the raw state value.
        intent.putExtra("connection_package", plugin.getPluginContext().getPackageName());
        plugin.getPluginContext().sendBroadcast(intent,
                "com.heytap.accessory.permission.NOTIFICATION");
    }
}
