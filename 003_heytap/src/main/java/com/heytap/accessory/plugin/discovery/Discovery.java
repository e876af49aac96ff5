package com.heytap.accessory.plugin.discovery;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide the interface to get DiscoveryClient
 * */
public class Discovery {

    /**
     * Holds one client per package name. A client is created on first request and never removed.
     * All access goes through the synchronized getter.
     */
    private static Map<String, DiscoveryClient> sDiscoveryClientMap = new HashMap<>();

    /**
     * Get the client of the discovery service
     *
     * @param context The context of the plugin or the context associated with the host service
     *
     * @return DiscoveryClient
     * */
    public synchronized static DiscoveryClient getDiscoveryClient(Context context) {
        // Keyed by package name, so a later context from the same package gets the client built
        // with the first context.
        if (!sDiscoveryClientMap.containsKey(context.getPackageName())) {
            sDiscoveryClientMap.put(context.getPackageName(),
                    new DiscoveryClient(context));
        }
        return sDiscoveryClientMap.get(context.getPackageName());
    }

}
