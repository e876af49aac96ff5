/*
 * Binder callback that collects plugin info for a fixed list of plugin names and then releases a
 * waiting thread. onQueryCompleted reads one parcelable per name from the bundle into pluginInfos
 * and skips names the bundle lacks. It counts the latch down in finally, so a waiter is released
 * even on a null bundle, an empty name list or a read failure.
 */
package com.oplus.oms.split.splitinstall;

import android.os.Bundle;

import com.oplus.navi.oms.IOmsPluginLoader;
import com.oplus.navi.oms.OmsPluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class LoadComponentRemote$QueryCallback extends IOmsPluginLoader.Stub {
    public final CountDownLatch latch;
    public final HashMap<String, OmsPluginInfo> pluginInfos;
    public final List<String> pluginNames;

    public LoadComponentRemote$QueryCallback(CountDownLatch latch, ArrayList<String> pluginNames) {
        this.latch = latch;
        this.pluginNames = pluginNames;
        pluginInfos = new HashMap<>();
    }

    @Override
    public final void onQueryCompleted(Bundle bundle) {
        try {
            if (bundle == null || pluginNames == null || pluginNames.isEmpty()) {
                return;
            }

            // OmsPluginInfo's class loader is needed to unmarshal the parcelables in this process.
            bundle.setClassLoader(OmsPluginInfo.class.getClassLoader());
            for (String pluginName : pluginNames) {
                OmsPluginInfo pluginInfo = (OmsPluginInfo) bundle.getParcelable(pluginName);
                if (pluginInfo != null) {
                    pluginInfos.put(pluginName, pluginInfo);
                }
            }
        } finally {
            latch.countDown();
        }
    }
}
