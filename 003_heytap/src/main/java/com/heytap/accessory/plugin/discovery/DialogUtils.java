package com.heytap.accessory.plugin.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * The plugin calls the method in DialogUtils
 * class to provide information for displaying the dialog box
 */

public class DialogUtils {

    private static final String TAG = "DialogUtils";

    /**
     * Display connection dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     *
     * */
    public static void showConnectDialog(DiscoveryPlugin plugin,
                                         DialogParams dialogParams,
                                         IDialogEventCallback dialogEventCallback) {
        // Type 0 is the discovered dialog. The overloads that take a device use the same 0, 1 and
        // 2 values.
        showDialog(plugin, dialogParams, dialogEventCallback, 0);
    }

    /**
     * Display connecting dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     *
     * */
    public static void showConnectingDialog(DiscoveryPlugin plugin,
                                            DialogParams dialogParams,
                                            IDialogEventCallback dialogEventCallback) {
        showDialog(plugin, dialogParams, dialogEventCallback, 1);
    }

    /**
     * Show connected dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     *
     * */
    public static void showConnectedDialog(DiscoveryPlugin plugin,
                                           DialogParams dialogParams,
                                           IDialogEventCallback dialogEventCallback) {
        showDialog(plugin, dialogParams, dialogEventCallback, 2);
    }

    /**
     * Display connection dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     * @param device Bluetooth devices
     * */
    public static void showConnectDialog(DiscoveryPlugin plugin,
                                         DialogParams dialogParams,
                                         IDialogEventCallback dialogEventCallback,
                                         BluetoothDevice device) {
        showDialog(plugin, dialogParams,
                dialogEventCallback, 0, device);
    }

    /**
     * Display connecting dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     * @param device Bluetooth devices
     * */
    public static void showConnectingDialog(DiscoveryPlugin plugin,
                                            DialogParams dialogParams,
                                            IDialogEventCallback dialogEventCallback,
                                            BluetoothDevice device) {
        showDialog(plugin, dialogParams, dialogEventCallback,
                1, device);
    }

    /**
     * Show connected dialog
     *
     * @param plugin A details description for accessory
     * @param dialogParams how to present the UI
     * @param dialogEventCallback interact with the UI
     * @param device Bluetooth devices
     * */
    public static void showConnectedDialog(DiscoveryPlugin plugin,
                                           DialogParams dialogParams,
                                           IDialogEventCallback dialogEventCallback,
                                           BluetoothDevice device) {
        showDialog(plugin, dialogParams, dialogEventCallback,
                2, device);
    }

    private static void showDialog(DiscoveryPlugin plugin,
                                   DialogParams dialogParams,
                                   IDialogEventCallback dialogEventCallback,
                                   int dialogType) {
        showDialog(plugin, dialogParams, dialogEventCallback, dialogType, null);

    }

    // dialogType: 0 discovered, 1 connecting, 2 connected
    private static void showDialog(DiscoveryPlugin plugin,
                                   DialogParams dialogParams,
                                   IDialogEventCallback dialogEventCallback,
                                   int dialogType, BluetoothDevice device) {
        // Fills in the plugin's own package name only when the caller left it null, so an explicit
        // name is kept. This changes the caller's DialogParams object.
        if (dialogParams.getPackageName() == null) {
            dialogParams.setPackageName(plugin.getPluginContext().getPackageName());
            Log.d(TAG, "set plugin pkg name " + plugin.getPluginContext().getPackageName());
        }
        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.plugin.discovery.action.DIALOG");
        intent.putExtra("dialog_type", dialogType);
        // Without setPackage the service intent would be implicit, and startService rejects
        // implicit service intents from Android 5.0 on.
        intent.setPackage("com.heytap.accessory");
        // Every intent sent to the host carries the plugin's getSdkVersion() value, not the
        // SDK_VERSION constant.
        intent.putExtra("sdk_version", plugin.getSdkVersion());
        // The three-argument overloads pass a null device. In that case the extra is left out
        // entirely rather than stored as null.
        if (device != null) {
            intent.putExtra("bluetooth_device", device);
        }
        Bundle bundle = new Bundle();
        // The callback travels as a raw binder so it can be called across processes. A null
        // callback only logs a warning, and the dialog is still requested.
        if (dialogEventCallback != null) {
            bundle.putBinder("dialog_callback", dialogEventCallback.asBinder());
        } else {
            Log.w(TAG, "dialog callback is null");
        }
        // The whole DialogParams, including its drawable list, is parcelled into the bundle.
        bundle.putParcelable("dialog_params", dialogParams);
        intent.putExtras(bundle);
        plugin.getPluginContext().startService(intent);
    }

    /**
     * Send connection status to the host service
     *
     * @param plugin A details description for accessory
     * @param connectState connection status
     * */
    public static void sendConnectionState(DiscoveryPlugin plugin, int connectState) {
        // Delivered only to receivers in the host package that hold the named permission.
        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE");
        intent.setPackage("com.heytap.accessory");
        intent.putExtra("sdk_version", plugin.getSdkVersion());
        intent.putExtra("connection_state", connectState);
        // The sender is identified by the plugin context's package name, not by any DialogParams
        // value.
        intent.putExtra("connection_package", plugin.getPluginContext().getPackageName());
        plugin.getPluginContext().sendBroadcast(intent,
                "com.heytap.accessory.permission.NOTIFICATION");
    }

    /**
     * Close dialog
     *
     * @param plugin A details description for accessory
     * */
    public static void closeDialog(DiscoveryPlugin plugin) {
        // Carries only sdk_version: no package name, dialog type or device.
        Intent intent = new Intent();
        intent.setAction("com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG");
        intent.setPackage("com.heytap.accessory");
        intent.putExtra("sdk_version", plugin.getSdkVersion());
        plugin.getPluginContext().sendBroadcast(intent,
                "com.heytap.accessory.permission.NOTIFICATION");
    }

    /**
     * Get current theme information
     * @param context the context whose configuration is read
     * @return true if dark mode
     * */
    public static boolean isDarkTheme(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // uiMode packs several fields into one int. The mask keeps only the night bits, so
        // NIGHT_NO and NIGHT_UNDEFINED both return false.
        int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return Configuration.UI_MODE_NIGHT_YES == currentNightMode;
    }
}
