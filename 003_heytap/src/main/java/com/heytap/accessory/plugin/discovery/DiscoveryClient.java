package com.heytap.accessory.plugin.discovery;

import android.content.Context;

/**
 * API for calling in the discovery
 */
public class DiscoveryClient {

    /*package*/ DiscoveryClient(Context context) {
        mContext = context;
    }

    public int getEnvSdkVersion() {
        // Fixed at 3, the same value as DiscoveryPlugin.SDK_VERSION.
        return 3;
    }

    private Context mContext;

}
