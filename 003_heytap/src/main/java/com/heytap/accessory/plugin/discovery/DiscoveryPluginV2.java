package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanFilter;
import android.content.Context;

import java.util.List;

/**
 * The API class of discovery plugin v2
 * */
public abstract class DiscoveryPluginV2 extends DiscoveryPlugin {

    /**
     * Adds BLE filters, Wi-Fi and LAN scan control, a discovery callback and statistics to the
     * base class. Both contexts pass straight through to DiscoveryPlugin.
     */
    public DiscoveryPluginV2(Context pluginContext, Context hostContext) {
        super(pluginContext, hostContext);
    }

    /**
     * Get the BLE scan filters used for matching
     * @return ScanFilter information
     * */
    public abstract List<ScanFilter> getBleScanFilters();

    /**
     * Initiate a wifi scan operation
     * */
    public abstract void startWifiScan();

    /**
     * Stop wifi scan operation
     * */
    public abstract void stopWifiScan();

    /**
     * Initiate a lan scan operation
     * */
    public abstract void startLanScan();

    /**
     * Stop lan scan operation
     * */
    public abstract void stopLanScan();

    /**
     * Set the UI callback object
     *
     * @param callback Callback objects
     * */
    public abstract void setDiscoveryCallback(IDiscoveryCallback callback);

    /**
     * Set statistics
     * @param statistics Statistics class object
     * */
    public abstract void setPluginStatistics(IPluginStatistics statistics);

}
