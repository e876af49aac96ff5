// Stand-in for the OEM framework's feature configuration (no registry serves it): a feature is
// present when the device declares it as a system feature of the same name.
package com.oplus.content;

import android.app.AppGlobals;
import android.app.Application;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application application = AppGlobals.getInitialApplication();
        return application != null && application.getPackageManager().hasSystemFeature(name);
    }
}
