package topology;

import java.util.concurrent.ConcurrentHashMap;

/**
 * routerSets has no initialiser, so it is null until something assigns it.
 */
public final class RouterSetHolder {
    // routerSets is the key element of this class.
    // It is the router table which stores routing records in the form of device ID,
    // next hop ID, and link cost total values
    public ConcurrentHashMap<String, RouterSetData> routerSets;
}
