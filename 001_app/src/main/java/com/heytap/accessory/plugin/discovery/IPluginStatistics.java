package com.heytap.accessory.plugin.discovery;

/**
 * The statistics object a host hands to a v2 discovery plug-in (DiscoveryPluginV2.setPluginStatistics).
 */
public interface IPluginStatistics {
}
