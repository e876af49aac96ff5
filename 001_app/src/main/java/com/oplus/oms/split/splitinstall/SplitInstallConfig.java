package com.oplus.oms.split.splitinstall;

import com.oplus.oms.split.splitdownload.IProvider;

public final class SplitInstallConfig {
    /**
     * Holder idiom: created on first access, thread-safe through class initialisation.
     */
    public static final class InstanceHolder {
        public static final SplitInstallConfig INSTANCE;

        static {
            SplitInstallConfig config = new SplitInstallConfig();
            // Download md5 checking in version selection is off unless enabled.
            config.enabled = false;
            INSTANCE = config;
        }
    }

    public IProvider provider;
    public boolean enabled;
    /** Whether a split is installed from local files before the cloud is asked. */
    public boolean localFirst;

}
