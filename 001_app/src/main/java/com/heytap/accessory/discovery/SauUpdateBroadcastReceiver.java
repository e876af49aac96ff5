/*
 * Handles the data-resource update broadcast by checking that the "code" extra is a bare file name
 * and then choosing an action from its text. Model codes and the comparison-table code go straight
 * to resolver calls on the receiving thread. Plugin discovery codes run on a one-shot background
 * thread, which installs the temp copy, moves the sidecar text file and refreshes discovery, and
 * then posts a broadcast to the main thread. Exceptions from the synchronous calls are logged and
 * swallowed; the try does not cover the background task.
 */
package com.heytap.accessory.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import storage.AppStorage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import applog.AppLog;

import com.heytap.accessory.discovery.plugin.v2.PluginDiscoveryHelper;

import app.AppContextProvider;

import resource.FileMover;

import resource.ImagePathResolver;

public class SauUpdateBroadcastReceiver extends BroadcastReceiver {
    private final String tag = SauUpdateBroadcastReceiver.class.getSimpleName();

    /**
     * Suffix "x" gives files/plugins/sys_oaf_plugin_discovery_x.apk; the intent is limited to this
     * package and to receivers holding the notification permission.
     */
    private static void sendPluginChangeBroadcast(Context context, String str) {
        Intent intent = new Intent("com.heytap.accessory.SAU_CHANGE_ACTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("plugin_file_path", AppContextProvider.getAppContext(context).getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "sys_oaf_plugin_discovery_" + str + ".apk");
        context.sendBroadcast(intent, "com.heytap.accessory.permission.NOTIFICATION");
    }

    /**
     * Rejects null, empty, "." and "..", and any name with a separator, so "../a" and "a/b" fail;
     * the getName comparison rejects any remaining name that File would split.
     */
    private static boolean isSingleFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    /**
     * str is the code without its prefix and str2 the full code; the broadcast is posted only
     * after install, file move and refresh have returned.
     */
    private static void updatePlugin(String str, Context context, String str2) {
        ImagePathResolver.installPlugin(context, str + "_temp");
        String str3 = AppStorage.dataPath + File.separator + str2;
        FileMover.move(str3 + ".txt", str3 + "_temp.txt");
        PluginDiscoveryHelper.INSTANCE.refresh();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                sendPluginChangeBroadcast(context, str);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d(this.tag, "sau receive");
        String action = intent.getAction();
        try {
            if ("com.oplusos.sau.DATARES_UPDATE".equals(action)) {
                String stringExtra = intent.getStringExtra("code");
                AppLog.d(this.tag, String.format("sau action code %s", new Object[]{stringExtra}));
                // Any code that fails the check ends handling with no log beyond the code line.
                if (!isSingleFileName(stringExtra)) {
                    return;
                }
                // The fixed offset equals the prefix length, so "sys_oaf_model_abc" passes "abc".
                if (stringExtra.contains("sys_oaf_model_")) {
                    // drop the "sys_oaf_model_" prefix
                    ImagePathResolver.updateModel(context, stringExtra.substring(14));
                } else if (stringExtra.contains("sys_oaf_plugin_discovery_")) {
                    // drop the "sys_oaf_plugin_discovery_" prefix
                    String substring = stringExtra.substring(25);
                    // A new executor is made for each broadcast, and the shutdown right after
                    // execute still lets the queued task run.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            SauUpdateBroadcastReceiver.updatePlugin(substring, context, stringExtra);
                        }
                    });
                    executor.shutdown();
                } else if (stringExtra.equals("sys_oaf_device_comparison_table")) {
                    ImagePathResolver.updateDeviceComparisonTable(context);
                }
            }
        } catch (Exception e) {
            AppLog.d(this.tag, "sau update failed: " + e);
        }
    }
}
