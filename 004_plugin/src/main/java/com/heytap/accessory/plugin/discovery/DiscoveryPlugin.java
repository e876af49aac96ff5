/*
 * Base class for scan-filter plug-ins. It holds the plug-in's own context and the host's context,
 * and leaves version reporting, per-scan filtering and the load and unload hooks to subclasses.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanResult;
import android.content.Context;

public abstract class DiscoveryPlugin {
    private static final String TAG = "DiscoveryPlugin";
    protected static final int SDK_VERSION = 1;
    protected Context mPluginContext;
    protected Context mHostContext;

    public DiscoveryPlugin(Context pluginContext, Context hostContext) {
        mPluginContext = pluginContext;
        mHostContext = hostContext;
    }

    public abstract int getSdkVersion();

    /**
     * Returns true when a subclass accepts the scan result; getPackageName reads from the plug-in
     * context, not the host's.
     */
    public abstract boolean shouldParseProtocol(ScanResult scanResult);

    public abstract void onLoad();

    public abstract void onUnload();

    public Context getHostContext() {
        return mHostContext;
    }

    public String getPackageName() {
        return mPluginContext.getPackageName();
    }

    public Context getPluginContext() {
        return mPluginContext;
    }
}
