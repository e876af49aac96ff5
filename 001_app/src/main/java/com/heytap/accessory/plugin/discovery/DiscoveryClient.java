/*
 * Reports a fixed environment SDK version of 3, the same value as DiscoveryPlugin.SDK_VERSION.
 */
package com.heytap.accessory.plugin.discovery;

public class DiscoveryClient {
    public int getEnvSdkVersion(){
        return 3;
    }
}
