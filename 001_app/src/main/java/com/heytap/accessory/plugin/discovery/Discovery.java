/*
 * Keeps one DiscoveryClient per package name; it is created on the first request and returned for
 * later calls from any Context of that package.
 */
package com.heytap.accessory.plugin.discovery;

import android.content.Context;

import java.util.HashMap;

public class Discovery {

    public static final HashMap discoveryClients = new HashMap<>();

    public static synchronized DiscoveryClient getDiscoveryClient(Context context) {
        if (!discoveryClients.containsKey(context.getPackageName())) {
            discoveryClients.put(context.getPackageName(), new DiscoveryClient());
        }

        return (DiscoveryClient) discoveryClients.get(context.getPackageName());
    }
}
