package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

/**
 * This class is the interface between the third party ecosystem products and the host.
 */
public abstract class DiscoveryPlugin {

    /**
     * Equals DiscoveryClient.getEnvSdkVersion(). getSdkVersion is abstract and is not tied to this
     * constant; DialogUtils sends whatever the subclass returns.
     */
    protected static final int SDK_VERSION = 3;

    /**
     * DialogUtils uses the plugin context for the package name and for sending intents. The host
     * context is only stored and returned by getHostContext.
     */
    protected Context mPluginContext;
    protected Context mHostContext;
    private static final String TAG = DiscoveryPlugin.class.getSimpleName();

    /**
     * Neither context is checked here. A null plugin context makes getPackageName and every
     * DialogUtils call throw NullPointerException.
     */
    public DiscoveryPlugin(Context pluginContext, Context hostContext) {
        mPluginContext = pluginContext;
        mHostContext = hostContext;
    }

    /**
     * Protocol detection method when bluetooth scanning.
     * If it belongs to the third-party ecological protocol,
     * return true. Otherwise, return false.
     *
     * @param scanResult
     *               The device information provided by bluetooth scanning
     * @return true or false
     * */
    public abstract boolean shouldParseProtocol(ScanResult scanResult);

    /**
     * Protocol detection method for
     * non-bluetooth scanning way searching third party devices
     *
     * @param bundle
     *               The non-bluetooth scanning way searching third party devices device information
     * @return true or false
     * */
    public abstract boolean shouldParseProtocol(Bundle bundle);

    /**
     * When the plugin is loaded, it is called back to the third-party.
     * Third-party can apply for resources that need to be reclaimed in advance.
     * */
    public abstract void onLoad();

    /**
     * When the plugin is unloaded, it will be called back to the third party.
     * */
    public abstract void onUnload();

    /**
     * Get the version of the plugin.
     * It can be used by third parties to distinguish different versions of plugins.
     * @return The version of the plugin
     */
    public abstract int getSdkVersion();

    /**
     * Get the package name of this plugin
     * @return the package name
     * */
    public String getPackageName() {
        // Same value DialogUtils uses as the default dialog package name and as
        // connection_package.
        return mPluginContext.getPackageName();
    }

    /**
     * Get the plugin context
     * @return context
     * */
    public Context getPluginContext() {
        return mPluginContext;
    }

    /**
     * Get the host context
     * @return context
     * */
    public Context getHostContext() {
        return mHostContext;
    }
}
