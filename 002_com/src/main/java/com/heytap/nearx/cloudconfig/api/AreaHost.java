package com.heytap.nearx.cloudconfig.api;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;

/**
 * Gives the address that config update checks are sent to; attached to the controller when it
 * initializes. Kotlin callers read it as the property configUpdateUrl.
 */
public interface AreaHost {
    void onAttach(CloudConfigCtrl cloudConfig);

    String getConfigUpdateUrl();
}
