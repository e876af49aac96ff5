package com.heytap.accessory;

import com.heytap.accessory.platform.FrameworkInitializer;

/**
 * The framework's start-up switches as the SDK side reads them.
 */
public final class Initializer {
    private Initializer() {
    }

    /**
     * Whether the accessory framework runs as its own app (OAF) that serves every package, rather
     * than as a library inside one app: the switch that FrameworkInitializer keeps.
     */
    public static boolean useOAFApp() {
        return FrameworkInitializer.isSupportOaf();
    }
}
