/*
 * Callback for a config request: success delivers a QuickAppConfigWrapper, and failure carries no
 * details.
 */
package com.heytap.smarthome.scan.api.scan.listener;

import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;

public interface RequestConfigListener {
    void configSuccess(QuickAppConfigWrapper quickAppConfigWrapper);

    void configFail();
}
