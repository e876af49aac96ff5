/*
 * Holds the shared peer map, which starts as an empty concurrent map that initialise replaces.
 */
package app.bluetooth;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PeerCache {
    // Fields
    public static AbstractMap peers;

    static {
        AbstractMap peers = new ConcurrentHashMap();
        PeerCache.peers = peers;
    }
}
