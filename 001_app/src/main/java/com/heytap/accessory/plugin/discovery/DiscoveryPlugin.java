package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

/**
 * Base class for discovery plugins. It keeps the plugin's own context apart from the host context.
 * DialogUtils uses the plugin context for the package name and to send intents.
 */
public abstract class DiscoveryPlugin {

	private static final String TAG = "DiscoveryPlugin";
	/**
	 * Equals the value DiscoveryClient.getEnvSdkVersion returns; DialogUtils sends
	 * getSdkVersion(), not this constant.
	 */
	protected static final int SDK_VERSION = 3;

	protected Context mPluginContext;
	protected Context mHostContext;

	public DiscoveryPlugin(Context pluginContext, Context hostContext) {
		mPluginContext = pluginContext;
		mHostContext = hostContext;
	}

	public Context getHostContext() {
		return mHostContext;
	}

	/**
	 * The package of the plugin context, not the host context.
	 */
	public String getPackageName() {
		return mPluginContext.getPackageName();
	}

	public Context getPluginContext() {
		return mPluginContext;
	}

	/*****************************************************************************
	 * 加载插件
	 *****************************************************************************/
	public abstract void onLoad();

	/*****************************************************************************
	 * 卸载插件
	 *****************************************************************************/
	public abstract void onUnload();

	/*****************************************************************************
	 *  Tell host whether the device can be connected by this plugin.
	 * @param scanResult the scan result from ble discovery.
	 * @return return true if the device is valuable by this plugin, otherwise return false.
	 *****************************************************************************/
	public abstract boolean shouldParseProtocol(ScanResult scanResult);

	/*****************************************************************************
	 *  Tell host whether the device can be connected by this plugin.
	 * @param bundleScan device info param.
	 * @return return true if the device is valuable by this plugin, otherwise return false.
	 *****************************************************************************/
	public abstract boolean shouldParseProtocol(Bundle bundleScan);

	/*****************************************************************************
	 * Get the SDK version supported by plugin
	 * @return 支持的SDK版本 Returns the SDK version supported by the plugin
	 * *****************************************************************************/
	public abstract int getSdkVersion();
}
