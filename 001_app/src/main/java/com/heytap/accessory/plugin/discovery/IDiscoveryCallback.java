package com.heytap.accessory.plugin.discovery;

/**
 * What a v2 discovery plug-in calls back on its host's UI (DiscoveryPluginV2.setDiscoveryCallback).
 */
public interface IDiscoveryCallback {

    /** Asks the host to cancel the scan it runs for the plug-in. */
    void cancelScan();
}
