/*
 * Adapts the discovery plugin interface to pen discovery: load and unload calls are forwarded to a
 * PencilDiscoveryManager, and only Bluetooth LE scan results are handed to it for parsing, while
 * bundle-based results are always declined.
 */
package com.heytap.accessory.plugin.ipeoafplugin;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;
import com.heytap.accessory.plugin.ipeoafplugin.manager.PencilDiscoveryManager;
import com.heytap.accessory.plugin.ipeoafplugin.util.LogUtil;
import com.heytap.accessory.plugin.ipeoafplugin.util.Utils;

public class IPeDiscoveryPlugin extends DiscoveryPlugin
{
    private static final String TAG = "OplusLog_IPeDiscoveryPlugin";
    private static final int PLUGIN_VERSION = 1;
    private PencilDiscoveryManager mPluginManager;

    /**
     * Checked once in the constructor; if Utils.isIPeManagerInstalled returned false, every scan
     * result is declined for the life of this instance.
     */
    private boolean mIsIPeManagerInstalled = true;

    public IPeDiscoveryPlugin(Context context, Context pluginContext)
    {
        super(context, pluginContext);
        mPluginManager = new PencilDiscoveryManager(context, pluginContext);
        mIsIPeManagerInstalled = Utils.isIPeManagerInstalled(context);

        LogUtil.d(TAG, "IPeDiscoveryPlugin()  mIsIPeManagerInstalled = " + mIsIPeManagerInstalled);
    }

    @Override
    public int getSdkVersion()
    {
        return PLUGIN_VERSION;
    }

    @Override
    public void onLoad()
    {
        LogUtil.d(TAG, "onLoad()");
        // Registers the manager's HID connection receiver; onUnload undoes it and clears the
        // manager's per-pen history.
        mPluginManager.onLoad();

    }

    @Override
    public void onUnload()
    {
        LogUtil.d(TAG, "onUnload()");
        mPluginManager.onUnload();

    }



    @Override
    public boolean shouldParseProtocol(Bundle bundle)
    {
        // Bundle-shaped discovery data is never claimed by this plugin.
        return false;
    }

    @Override
    public boolean shouldParseProtocol(ScanResult scanResult)
    {
        if (!mIsIPeManagerInstalled) {
            return false;
        }
        return mPluginManager.doParseProtocol(scanResult);
    }
}
