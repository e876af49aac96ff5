/*
 * A lazily created process-wide singleton that holds a context, an options wrapper and an
 * initialized flag. The volatile instance field, together with the second null check inside the
 * lock, keeps getInstance to one object per process.
 */
package netconfig;

import android.content.Context;

import ble.packet2.OptionsWrapper;

public final class NetConfig {
    public volatile boolean initialized;
    public static volatile NetConfig instance;
    public Context context;
    public OptionsWrapper config;

    public NetConfig() {
        this.initialized = false;
    }

    public static NetConfig getInstance() {
        if (instance == null) {
            synchronized (NetConfig.class) {
                if (instance == null) {
                    instance = new NetConfig();
                }
            }
        }
        return instance;
    }

}
